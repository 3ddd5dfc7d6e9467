/*
 * Shows one offer's title and a local icon file inside a slot, and forwards the offer's click URL
 * to the listener when the slot is tapped. buildFromJSON reads one ad, rebuilds the views and then
 * fills them, so it can run again for a new ad.
 */
package com.ironsource.mobilcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class MCInlineSingleAppWidget extends MCBaseInlineWidget {

    private static final String FILE_PREFIX = "file://";
    private String mAppIconLocalPath;
    private static final int ICON_WIDTH_HEIGHT_IN_PIXELS = 72;

    /**
     * Shared with the other slots of the same parent; when it is null, taps do nothing.
     */
    private IOnSingleAppWidgetClickedListener mListener;

    interface IOnSingleAppWidgetClickedListener {
        public void onSingleAppWidgetClicked(String clickURL);
    }


    public MCInlineSingleAppWidget(Context context, MCSliderStyle style,
            IOnSingleAppWidgetClickedListener listener) {

        super(context, style);

        mListener = listener;
    }

    @Override
    protected boolean isRuntimeUIChangesEnabled() {
        return false;
    }

    @Override
    public String getWidgetType() {
        // not used for multi-widgets.
        return null;
    }

    @Override
    public void buildFromJSON(JSONObject jsonObj) throws JSONException {
        mText = jsonObj.optString("title");
        String offersAssetsPath = OfferWallManager.getInstance().getOfferwallAssetsPath();
        mAppIconLocalPath = jsonObj.optString("img");
        if (mAppIconLocalPath.indexOf(FILE_PREFIX) == 0) {
            mAppIconLocalPath = mAppIconLocalPath.substring(FILE_PREFIX.length());
        }
        // convert url path to a local path if needed
        if (mAppIconLocalPath.indexOf(offersAssetsPath) != 0) {
            mAppIconLocalPath = offersAssetsPath + "/offerwall/" + mAppIconLocalPath;
        }

        // optString gives "" for a missing click, and the listener receives that empty value as
        // is.
        final String onClickUrl = jsonObj.optString("click");

        // Views are created here and filled right after, so mText and mAppIconLocalPath must
        // already be set.
        setupViews();
        populateUIWithContent();

        mRootWidgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSingleAppWidgetClicked(onClickUrl);
                }
            }
        });
    }

    @Override
    protected void populateUIWithContent() {
        mMainTV.setText(mText);
        if (!TextUtils.isEmpty(mAppIconLocalPath)) {
            // A missing or undecodable file yields null and leaves the icon unset.
            Bitmap appIconBitmap = BitmapFactory.decodeFile(mAppIconLocalPath);
            if (appIconBitmap != null) {
                // The icon is scaled to 72 by 72 pixels first, then adjusted for screen density.
                appIconBitmap = Bitmap.createScaledBitmap(appIconBitmap,
                        ICON_WIDTH_HEIGHT_IN_PIXELS, ICON_WIDTH_HEIGHT_IN_PIXELS, true);
                if (appIconBitmap != null) {
                    appIconBitmap = MCAndroidGraphicsUtils.fitIconToDensity(mContext, appIconBitmap);
                    mIconIV.setImageBitmap(appIconBitmap);
                }
            }
        }
    }
}

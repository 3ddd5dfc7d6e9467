package com.ironsource.mobilcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for widgets with an icon on the left and one bold line of text beside it. Subclasses supply
 * the widget type and click handling.
 */
abstract class MCIronSourceIconAndMainTextWidget extends MCBaseWidgetWithBasicUI {

    /**
     * This class is a generic one and should not be instantiated. All widgets
     * showing an icon at the left and main text next to it (in one line) should
     * extend from this class.
     */
    public MCIronSourceIconAndMainTextWidget(Context context, MCSliderStyle style) {
        super(context, style);
    }

    @Override
    public void buildFromJSON(JSONObject jsonObj) throws JSONException {
        // Uses the "extended" buildFromJSON version so that mText is filled in
        super.buildFromJSON(jsonObj, true);
    }

    @Override
    protected boolean isRuntimeUIChangesEnabled() {
        return true;
    }

    @Override
    protected void setupRootView() {
        mRootWidgetView = new RelativeLayout(mContext);
        // Uses the same side padding on left and right and the same button padding on top and
        // bottom.
        mRootWidgetView.setPadding(mStyle.getWidgetSideMargins(),
                mStyle.getWidgetTopBottomButtonMargins(), mStyle.getWidgetSideMargins(),
                mStyle.getWidgetTopBottomButtonMargins());
    }

    @Override
    protected void setupViews() {
        ViewGroup layout = (ViewGroup) mRootWidgetView;

        mIconIV = new ImageView(mContext);
        RelativeLayout.LayoutParams iconIVParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconIVParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconIVParams.rightMargin = MCAndroidGraphicsUtils.dpToPx(mContext, MCSliderStyle.WIDGET_ICON_AND_TEXT_SPACE_DP);
        mIconIV.setLayoutParams(iconIVParams);
        // The id is needed before the text view is laid out, since its RIGHT_OF rule refers to the
        // icon by id.
        mIconIV.setId(generateChildViewId());
        layout.addView(mIconIV);

        // Use the RelativeLayout to vertical-align the text TV next to the icon
        mMainTV = new TextView(mContext);
        RelativeLayout.LayoutParams mainTVParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainTVParams.addRule(RelativeLayout.RIGHT_OF, mIconIV.getId());
        mainTVParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mMainTV.setLayoutParams(mainTVParams);
        mMainTV.setGravity(Gravity.LEFT);
        mMainTV.setTypeface(null, Typeface.BOLD);
        MCAndroidGraphicsUtils.setTVTextSizeInSP(mMainTV, 16);
        layout.addView(mMainTV); // need to be after the icon, because icons and
                                 // text are
                                 // left-allighed

        addBackgroudAndTextViewsAndOnClickEffect(mStyle.getIronSourceWidgetsBGDrawable(),
                mStyle.getItemTextColor(), mMainTV);
    }

    @Override
    protected void populateUIWithContent() {
        // The main text is always shown in upper case, whatever case the JSON uses.
        mMainTV.setText(mText.toUpperCase());

        // Without an icon string the image view keeps no image, but it still takes its right
        // margin.
        if (!TextUtils.isEmpty(mBase64IconStr)) {
            Bitmap iconBitmap = MCAndroidGraphicsUtils.base64IconStrToScaledBitmap(mContext,
                    mBase64IconStr);
            mIconIV.setImageBitmap(iconBitmap);
        }
    }

}

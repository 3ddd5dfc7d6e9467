/*
 * Draws a line button with an icon, a single-line main text, an optional secondary line below it
 * and an optional badge. setupViews only creates the views, and populateUIWithContent sets their
 * text and icon. layoutWidget then places the views in the root RelativeLayout according to which
 * texts are non-empty. Because layoutWidget clears and re-adds every child, it can run again after
 * the texts change.
 */
package com.ironsource.mobilcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

class MCLineButtonWidget extends MCBaseWidgetWithBasicUI implements MCILayoutableWidget {

    /**
     * Vertical holder used only when there is secondary text; it stacks the main text above the
     * secondary one.
     */
    private LinearLayout mTextHolder;

    public MCLineButtonWidget(Context context, MCSliderStyle style) {
        super(context, style);
    }

    @Override
    public String getWidgetType() {
        return MCWidgetTypes.TYPE_LINE_BUTTON;
    }

    @Override
    public void buildFromJSON(JSONObject jsonObj) throws JSONException {
        super.buildFromJSON(jsonObj, true);
    }

    @Override
    protected boolean isRuntimeUIChangesEnabled() {
        return true;
    }

    @Override
    protected void setupRootView() {
        mRootWidgetView = new RelativeLayout(mContext);
    }

    @Override
    protected void setupViews() {
        mIconIV = new ImageView(mContext);
        // Ids are generated so that the RelativeLayout rules in layoutWidget can position other
        // views relative to the icon.
        mIconIV.setId(generateChildViewId());

        createBadgeTextView();

        mMainTV = new TextView(mContext);
        mMainTV.setId(generateChildViewId());
        // Both texts stay on one line and end in an ellipsis when too long.
        mMainTV.setSingleLine();
        mMainTV.setEllipsize(TextUtils.TruncateAt.END);
        MCAndroidGraphicsUtils.setTVTextSizeInSP(mMainTV, 22);

        mSecondaryTextTV = new TextView(mContext);
        mSecondaryTextTV.setSingleLine();
        mSecondaryTextTV.setEllipsize(TextUtils.TruncateAt.END);
        MCAndroidGraphicsUtils.setTVTextSizeInSP(mSecondaryTextTV, 12);

        mTextHolder = new LinearLayout(mContext);
        mTextHolder.setOrientation(LinearLayout.VERTICAL);

        // No background drawable is passed here, unlike MCIronSourceIconAndMainTextWidget, which
        // passes the style's background.
        addBackgroudAndTextViewsAndOnClickEffect(null, mStyle.getItemTextColor(), mMainTV,
                mSecondaryTextTV, mBadgeTextTV);
    }

    @Override
    protected void populateUIWithContent() {
        mMainTV.setText(mText);

        if (mBadgeTextTV != null) {
            mBadgeTextTV.setText(mBadgeText);
        }
        if (mSecondaryTextTV != null) {
            mSecondaryTextTV.setText(mSecondaryText);
        }

        // An empty icon string leaves the icon view unchanged.
        if (!TextUtils.isEmpty(mBase64IconStr)) {
            Bitmap iconBitmap = MCAndroidGraphicsUtils.base64IconStrToScaledBitmap(mContext,
                    mBase64IconStr);
            mIconIV.setImageBitmap(iconBitmap);
        }
    }

    @Override
    public void layoutWidget() {

        ViewGroup layout = (ViewGroup) mRootWidgetView;
        // Both containers are emptied first because mMainTV may still sit in mTextHolder from an
        // earlier run, and a view cannot be added to a second parent.
        layout.removeAllViews();
        mTextHolder.removeAllViews();

        // Decided from the text values, not from the views, so layoutWidget must run after the
        // texts are set.
        boolean hasBadgeText = TextUtils.isEmpty(mBadgeText) == false;
        boolean hasSecondaryText = TextUtils.isEmpty(mSecondaryText) == false;

        // The icon is vertically centred at the left, with a fixed gap before the text that
        // follows.
        RelativeLayout.LayoutParams iconIVParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconIVParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconIVParams.rightMargin = MCAndroidGraphicsUtils.dpToPx(mContext, MCSliderStyle.WIDGET_ICON_AND_TEXT_SPACE_DP);
        mIconIV.setLayoutParams(iconIVParams);
        layout.addView(mIconIV);

        // badge view, shown only when there is badge text
        layout.addView(mBadgeTextTV);

        RelativeLayout.LayoutParams mainTVParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainTVParams.addRule(RelativeLayout.RIGHT_OF, mIconIV.getId());
        mainTVParams.addRule(RelativeLayout.CENTER_VERTICAL);

        if (hasBadgeText) {
            mBadgeTextTV.setVisibility(View.VISIBLE);
            // The main text ends left of the badge, so a long title is cut with an ellipsis before
            // it reaches the badge.
            mainTVParams.addRule(RelativeLayout.LEFT_OF, mBadgeTextTV.getId());
        } else
            mBadgeTextTV.setVisibility(View.GONE);

        if (!hasSecondaryText) {
            mainTVParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        mMainTV.setLayoutParams(mainTVParams);

        // With a second line, both texts go into mTextHolder, which takes the icon and badge rules
        // in place of the main text.
        if (hasSecondaryText) {
            mSecondaryTextTV.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams secondaryTVParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSecondaryTextTV.setLayoutParams(secondaryTVParams);

            // pack both text views in a LinearLayout, to show the secondary
            // below the main one
            RelativeLayout.LayoutParams textHolderParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textHolderParams.addRule(RelativeLayout.RIGHT_OF, mIconIV.getId());
            textHolderParams.addRule(RelativeLayout.CENTER_VERTICAL);
            if (hasBadgeText) {
                textHolderParams.addRule(RelativeLayout.LEFT_OF, mBadgeTextTV.getId());
            }
            mTextHolder.setLayoutParams(textHolderParams);
            mTextHolder.addView(mMainTV);
            mTextHolder.addView(mSecondaryTextTV);
            layout.addView(mTextHolder);

            // Top and bottom padding drop to zero when two lines are shown, and return to the
            // button margins for a single line.
            mRootWidgetView.setPadding(mStyle.getWidgetSideMargins(), 0,
                    mStyle.getWidgetSideMargins(), 0);
        } else {
            mSecondaryTextTV.setVisibility(View.GONE);
            // In the single-text case the main text sits directly in the root, using mainTVParams
            // from above.
            layout.addView(mMainTV);
            // Change padding to acknowledge the fact that there is only 1 text
            mRootWidgetView.setPadding(mStyle.getWidgetSideMargins(),
                    mStyle.getWidgetTopBottomButtonMargins(), mStyle.getWidgetSideMargins(),
                    mStyle.getWidgetTopBottomButtonMargins());
        }
    }

}

/*
 * Draws a non-clickable horizontal line in the slider. Its thickness comes from the style during
 * the build. setupViews adds one full-width line painted with the style's separator background.
 * There is no content to populate.
 */
package com.ironsource.mobilcore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

class MCSeparatorWidget extends MCBaseWidgetWithBasicUI {

    private int mLineHeightInDp;

    public MCSeparatorWidget(Context context, MCSliderStyle style) {
        super(context, style);
    }

    @Override
    public String getWidgetType() {
        return MCWidgetTypes.TYPE_GROUP_HEADER;
    }

    @Override
    public void buildFromJSON(JSONObject jsonData) throws JSONException {
        // setupViews reads this height, so it is taken from the style here, before the base build
        // runs, and is not read from the JSON.
        mLineHeightInDp = mStyle.getSeparatorHeight();
        super.buildFromJSON(jsonData, true);
    }

    @Override
    protected boolean isRuntimeUIChangesEnabled() {
        return false;
    }

    @Override
    protected void setupRootView() {
        mRootWidgetView = new RelativeLayout(mContext);
        mRootWidgetView.setEnabled(false); // the separator is not clickable
    }

    @Override
    protected void setupViews() {
        ViewGroup rootVG = (ViewGroup)mRootWidgetView;

        // Create the line view
        View horLine = new View(mContext);
        // The width fills the parent. The style gives the height in dp, which is converted to
        // pixels for the current screen density.
        RelativeLayout.LayoutParams lineVParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                MCAndroidGraphicsUtils.dpToPx(mContext, mLineHeightInDp));

        horLine.setLayoutParams(lineVParams);
        MCAndroidGraphicsUtils.setBackgroundDrawableInView(horLine, mStyle.getSeparatorWidgetsBGDrawable());

        rootVG.addView(horLine);
    }

    /**
     * Left empty because the line carries no text or image to fill in.
     */
    @Override
    protected void populateUIWithContent() {
    }
}

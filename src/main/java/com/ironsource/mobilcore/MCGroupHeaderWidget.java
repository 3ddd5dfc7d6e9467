/*
 * Non-clickable title row for a group of widgets, showing bold upper-cased main text on the left
 * and an optional badge on the right. The badge is created and added before the main text because
 * the main text's LEFT_OF rule needs the badge's id. Runtime text changes are always allowed, and
 * after each setText the badge is hidden whenever its text is empty. UI setup always runs right
 * after JSON parsing.
 */
package com.ironsource.mobilcore;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

class MCGroupHeaderWidget extends MCBaseWidgetWithBasicUI implements MCILayoutableWidget {

	public MCGroupHeaderWidget(Context context, MCSliderStyle style) {
		super(context, style);
	}

	@Override
	public String getWidgetType() {
		return MCWidgetTypes.TYPE_GROUP_HEADER;
	}
	
	@Override
	protected boolean isRuntimeUIChangesEnabled() {
		return true; //runtime UI changes are ALWAYS enabled for group header
	}
	
	@Override
	public void buildFromJSON(JSONObject jObj) throws JSONException {
		// Always asks for UI setup as soon as parsing is done.
		super.buildFromJSON(jObj, true); //setupUIAfterJsonParsing = true
	}
	
	@Override
	protected void setupRootView() {
		mRootWidgetView = new RelativeLayout(mContext);
		// Uses the title margins for top and bottom padding, with the normal widget side margins.
		mRootWidgetView.setPadding(	mStyle.getWidgetSideMargins(), mStyle.getWidgetTopBottomTitleMargins(),
									mStyle.getWidgetSideMargins(), mStyle.getWidgetTopBottomTitleMargins());
		
		// A disabled root does not react to touches, so the header is not clickable.
		mRootWidgetView.setEnabled(false); //disable touch events
	}
	
	@Override
	protected void setupViews() {
		ViewGroup rootVG = (ViewGroup)mRootWidgetView;

		//==================================== BADGE TEXT VIEW ==========================================
		createBadgeTextView();
		rootVG.addView(mBadgeTextTV);
		
		//==================================== MAIN TEXT VIEW ==========================================
		mMainTV = new TextView(mContext);
		
		//params:
		RelativeLayout.LayoutParams mainTVParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mainTVParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mainTVParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Keeps the main text from running under the badge; needs mBadgeTextTV to have its id
		// already.
		mainTVParams.addRule(RelativeLayout.LEFT_OF, mBadgeTextTV.getId()); //so when badge will be visible main text will be clamped to it 
		
		mMainTV.setLayoutParams(mainTVParams);
		mMainTV.setId(generateChildViewId());
		
		//properties
		mMainTV.setSingleLine();
		// One line, cut with an ellipsis at the end when it is too long.
		mMainTV.setEllipsize(TextUtils.TruncateAt.END);
		mMainTV.setTypeface(null, Typeface.BOLD);
		
		MCAndroidGraphicsUtils.setTVTextSizeInSP(mMainTV, 18);
		
		rootVG.addView(mMainTV);
		
		// TEXT SHADOW AND COLOR
		mStyle.addTextViewsShadowAndColor(true, mStyle.getTitleTextColor(), mMainTV, mBadgeTextTV);
		
		//bg
		MCAndroidGraphicsUtils.setBackgroundDrawableInView(mRootWidgetView, mStyle.getMenuTitleBGDrawable());
	}
		
	@Override
	protected void populateUIWithContent() {
		// Upper-casing happens only here; text later set through setText is shown as given. mText
		// is "" rather than null after parsing.
		mMainTV.setText(mText.toUpperCase()); //upper case
		
		if(mBadgeTextTV != null) {
			mBadgeTextTV.setText(mBadgeText);
		}
	}
	
	
	
	// ========================================== LAYOUTABLE =========================================
	public void layoutWidget() {
		// isEmpty is true for both null and "", and either hides the badge with GONE so it takes
		// no space.
		boolean hasBadgeText = !TextUtils.isEmpty(mBadgeText);

		mBadgeTextTV.setVisibility(hasBadgeText ? View.VISIBLE : View.GONE);
	}
}

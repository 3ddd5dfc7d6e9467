/*
 * Builds the slider's header row: the host app's own launcher icon, with the app label in bold
 * capitals to its right. setupRootView creates a padded, disabled RelativeLayout. setupViews adds
 * the icon and text views to it, and populateUIWithContent fills them from PackageManager. Each
 * step uses what the one before it made, so they must run in that order.
 */
package com.ironsource.mobilcore;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

class MCSliderHeaderWidget extends MCBaseWidgetWithBasicUI {

	public MCSliderHeaderWidget(Context context, MCSliderStyle style) {
		super(context, style);
	}

	@Override
	public String getWidgetType() {
		return MCWidgetTypes.TYPE_SLIDER_HEADER;
	}

	@Override
	public void buildFromJSON(JSONObject widgetJson) throws JSONException {
		super.buildFromJSON(widgetJson, true);
	}

	@Override
	protected boolean isRuntimeUIChangesEnabled() {
		return true;
	}

	@Override
	protected void setupRootView() {
		// Set the root view to be a RelativeLayout
		mRootWidgetView = new RelativeLayout(mContext);
		// Spacing is applied as inner padding: the 12dp side margin on the left and right, and the
		// 6dp title margin on the top and bottom, each converted to pixels by the style.
		mRootWidgetView.setPadding(mStyle.getWidgetSideMargins(),
				mStyle.getWidgetTopBottomTitleMargins(), mStyle.getWidgetSideMargins(),
				mStyle.getWidgetTopBottomTitleMargins());

		// The header is created disabled, and Android does not fire click callbacks on a disabled
		// view.
		mRootWidgetView.setEnabled(false);
	}

	@Override
	protected void setupViews() {
		// Needs setupRootView to have already made mRootWidgetView a RelativeLayout, since the
		// RelativeLayout.LayoutParams below only work in one.
		ViewGroup rootView = (ViewGroup) mRootWidgetView;

		// Setup the icon
		// Add it to a RL with centered vertical rule and margin
		mIconIV = new ImageView(mContext);
		// The icon gets its id before the text view's RIGHT_OF rule refers to it.
		mIconIV.setId(generateChildViewId());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin = MCAndroidGraphicsUtils.dpToPx(mContext,
				MCSliderStyle.WIDGET_ICON_AND_TEXT_SPACE_DP);
		mIconIV.setLayoutParams(params);
		rootView.addView(mIconIV);

		// Go to text
		mMainTV = new TextView(mContext);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, mIconIV.getId());
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		mMainTV.setLayoutParams(params);
		mMainTV.setId(generateChildViewId());
		mMainTV.setSingleLine();
		// Shows one line only, so a long app label is cut with an ellipsis at the end.
		mMainTV.setEllipsize(TextUtils.TruncateAt.END);
		mMainTV.setTypeface(null, Typeface.BOLD);
		MCAndroidGraphicsUtils.setTVTextSizeInSP(mMainTV, 18);
		rootView.addView(mMainTV);

		// Uses the normal, not pressed, item color; if the style has no item color, only the
		// shadow is applied.
		mStyle.addTextViewsShadowAndColor(true, mStyle.getItemTextColor(), mMainTV);
		
	}

	@Override
	protected void populateUIWithContent() {
		PackageManager pm = mContext.getApplicationContext().getPackageManager();
		ApplicationInfo ai = null;
		Drawable appIconDrawable = null;

		// Both lookups use the host's own package name. If the first throws, ai also stays null
		// and both views keep their empty state.
		try {
			appIconDrawable = pm.getApplicationIcon(mContext.getPackageName());
			ai = pm.getApplicationInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Set the icon image
		if (appIconDrawable != null) {
			mIconIV.setImageDrawable(appIconDrawable);
		}
		if (ai != null) {
			String applicationName = pm.getApplicationLabel(ai).toString();
			mMainTV.setText(applicationName.toUpperCase());
		}
	}

}

package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Horizontal row of social items. Only items whose config object is present in the JSON are
 * created, in the fixed order Facebook, Twitter, Google+, share.
 */
class MCSocialWidget extends MCBaseWidgetWithBasicUI {

	private ArrayList<MCBaseSocialWidgetItem> mSocialWidgetItems = new ArrayList<MCBaseSocialWidgetItem>();

	public MCSocialWidget(Context context, MCSliderStyle style) {
		super(context, style);
	}

	@Override
	public String getWidgetType() {
		return MCWidgetTypes.TYPE_IRONSOURCE_SOCIAl_WIDGET;
	}

	@Override
	public void buildFromJSON(JSONObject widgetJson) throws JSONException {
		// The base build is called with false, so this class calls setupViews and
		// populateUIWithContent itself once the items exist.
		super.buildFromJSON(widgetJson, false);

		// Check if the JSON contains Facebook configuration
		JSONObject facebookPostToWallItemJSON = widgetJson.optJSONObject("facebookPostToWallItem");
		if (facebookPostToWallItemJSON != null) {
			MCBaseSocialWidgetItem socialFacebookItem = new MCSocialFacebookPostToWallItem(mContext,
					mStyle);
			setupItemAndAddToItemsMap(socialFacebookItem, facebookPostToWallItemJSON);
		}

		// Check if the JSON contains Twitter configuration
		JSONObject twitterTweetItemJSON = widgetJson.optJSONObject("twitterTweetItem");
		if (twitterTweetItemJSON != null) {
			MCBaseSocialWidgetItem socialTwitterItem = new MCSocialTwitterTweetItem(mContext, mStyle);
			setupItemAndAddToItemsMap(socialTwitterItem, twitterTweetItemJSON);
		}

		// Check if the JSON contains Google+ configuration
		JSONObject googlePlusPostItemJSON = widgetJson.optJSONObject("googlePlusPostItem");
		if (googlePlusPostItemJSON != null) {
			MCBaseSocialWidgetItem googlePlusItem = new MCSocialGooglePlusPostItem(mContext, mStyle);
			setupItemAndAddToItemsMap(googlePlusItem, googlePlusPostItemJSON);
		}

		// Check if the JSON contains configuration of a generic share button
		JSONObject generalShareItemJSON = widgetJson.optJSONObject("shareItem");
		if (generalShareItemJSON != null) {
			MCBaseSocialWidgetItem generalShareItem = new MCSocialGeneralShareItem(mContext, mStyle);
			setupItemAndAddToItemsMap(generalShareItem, generalShareItemJSON);
		}

		// Add the item views to the root view
		setupViews();
		populateUIWithContent();
	}

	@Override
	public void setPosition(int newPosition) {
		super.setPosition(newPosition);
		for (MCBaseSocialWidgetItem item : mSocialWidgetItems) {
			item.setPosition(newPosition);
		}
	}

	@Override
	public void setParentActivity(Activity parentActivity) {
		super.setParentActivity(parentActivity);

		for (MCBaseSocialWidgetItem item : mSocialWidgetItems) {
			item.setParentActivity(parentActivity);
		}

	}

	@Override
	protected boolean isRuntimeUIChangesEnabled() {
		return true;
	}

	@Override
	protected void setupRootView() {
		// Set the root view to be a LinearLayout
		mRootWidgetView = new LinearLayout(mContext);
		((LinearLayout) mRootWidgetView).setOrientation(LinearLayout.HORIZONTAL);
		MCAndroidGraphicsUtils.setBackgroundDrawableInView(mRootWidgetView,
				mStyle.getIronSourceWidgetsBGDrawable());
	}

	@Override
	protected void setupViews() {
		ViewGroup rootView = (ViewGroup) mRootWidgetView;

		// Fill the root view with the social widget's items
		for (MCBaseSocialWidgetItem currSocialWidget : mSocialWidgetItems) {
			rootView.addView(currSocialWidget.getWidgetView());
		}
	}

	@Override
	protected void populateUIWithContent() {
		// Do nothing here. Each social widget item is populated by its own
		// class
	}

	private void setupItemAndAddToItemsMap(MCBaseSocialWidgetItem socialWidget, JSONObject jsonObj)
			throws JSONException {
		// The item is built before the close flag is copied, so the item's own JSON value is
		// overwritten by the container's.
		socialWidget.buildFromJSON(jsonObj);
		// Propagate the value to the inner widgets
		socialWidget.mCloseSliderOnClick = mCloseSliderOnClick;
		mSocialWidgetItems.add(socialWidget);

	}

}

/*
 * A social widget item that, on a click, opens the Facebook share page for the app's store address
 * in the in-app browser and then reports the click.
 */
package com.ironsource.mobilcore;

import android.content.Context;
import android.view.View;

class MCSocialFacebookPostToWallItem extends MCBaseSocialWidgetItem {

	/**
	 * openShareUrl puts the URL-encoded store address in place of {0}.
	 */
	private static final String POST_TO_FACEBOOK_URL_TEMPLATE = "https://www.facebook.com/sharer/sharer.php?u={0}";

	public MCSocialFacebookPostToWallItem(Context context, MCSliderStyle style) {
		super(context, style);
	}

	@Override
	public String getWidgetType() {
		return MCWidgetTypes.TYPE_IRONSOURCE_SOCIAl_WIDGET_FACEBOOK_WALL_POST;
	}

	@Override
	protected void onWidgetClick(View v) {
		// The share page opens before the parent reports the click; the slider is not closed here.
		openShareUrl(POST_TO_FACEBOOK_URL_TEMPLATE);
		super.onWidgetClick(v);
	}
}

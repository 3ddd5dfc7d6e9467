/*
 * A social widget item that, on a click, opens the tweet page for the app's store address in the
 * in-app browser and then reports the click.
 */
package com.ironsource.mobilcore;

import android.content.Context;
import android.view.View;

class MCSocialTwitterTweetItem extends MCBaseSocialWidgetItem {

	/**
	 * openShareUrl puts the URL-encoded store address in place of {0}.
	 */
	private static final String TWEET_URL_TEMPLATE = "https://twitter.com/intent/tweet?url={0}";

	public MCSocialTwitterTweetItem(Context context, MCSliderStyle style) {
		super(context, style);
	}

	@Override
	public String getWidgetType() {
		return MCWidgetTypes.TYPE_IRONSOURCE_SOCIAl_WIDGET_TWITTER_TWEET;
	}

	@Override
	protected void onWidgetClick(View v) {
		// The page opens before the parent reports the click.
		openShareUrl(TWEET_URL_TEMPLATE);
		super.onWidgetClick(v);
	}
}

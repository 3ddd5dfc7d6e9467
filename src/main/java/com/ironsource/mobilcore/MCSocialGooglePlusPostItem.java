/*
 * Google+ share button. On click it fills a share URL template with the app's market URL and opens
 * the result through the parent activity.
 */
package com.ironsource.mobilcore;

import android.content.Context;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

class MCSocialGooglePlusPostItem extends MCBaseSocialWidgetItem {

	private static final String POST_TO_GOOGLE_PLUS_URL_TEMPLATE = "https://plus.google.com/share?url={0}";

	public MCSocialGooglePlusPostItem(Context context, MCSliderStyle style) {
		super(context, style);
	}

	@Override
	public String getWidgetType() {
		return MCWidgetTypes.TYPE_IRONSOURCE_SOCIAl_WIDGET_GOOGLE_PLUS;
	}

	@Override
	public void buildFromJSON(JSONObject widgetJson) throws JSONException {
		super.buildFromJSON(widgetJson);
	}

	@Override
	protected void onWidgetClick(View v) {
		try {
			// MessageFormat puts the encoded market URL in place of {0}; the template holds no
			// single quotes, which MessageFormat would treat as quoting.
			String googlePlusUrl = MessageFormat.format(POST_TO_GOOGLE_PLUS_URL_TEMPLATE,
					MCUtils.encodeStringUTF8(MCUtils.getAppMarketUrl(mContext)));

			MCUtils.openUrl(mParentActivity, googlePlusUrl, true);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		super.onWidgetClick(v);

	}

}

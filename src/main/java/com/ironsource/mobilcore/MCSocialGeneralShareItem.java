/*
 * Generic share button for the social strip. It turns its JSON into an Intent while being built,
 * and starts that Intent on click before the base click handling runs.
 */
package com.ironsource.mobilcore;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class MCSocialGeneralShareItem extends MCBaseSocialWidgetItem {

	private Intent mShareIntent;

	public MCSocialGeneralShareItem(Context context, MCSliderStyle style) {
		super(context, style);
	}

	@Override
	public String getWidgetType() {
		return MCWidgetTypes.TYPE_IRONSOURCE_SOCIAl_WIDGET_SHARE;
	}

	@Override
	public void buildFromJSON(JSONObject widgetJson) throws JSONException {
		// Built from the same JSON before the base class parses it.
		mShareIntent = MCUtils.shareJsonToShareIntent(widgetJson);
		super.buildFromJSON(widgetJson);
	}

	@Override
	protected void onWidgetClick(View v) {
		// Nothing is started when no intent was produced, but the base click handling still runs.
		if (mShareIntent != null) {
			mContext.startActivity(mShareIntent);
		}

		super.onWidgetClick(v);
	}

}

package com.ironsource.mobilcore;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of the social widget's row: an icon above its text, sharing the row with the others.
 */
abstract class MCBaseSocialWidgetItem extends MCBaseInlineWidget {

	public MCBaseSocialWidgetItem(Context context, MCSliderStyle style) {
		super(context, style);
	}

	@Override
	public void buildFromJSON(JSONObject widgetJson) throws JSONException {
		// Items are built and laid out straight from their JSON, with no separate UI setup call.
		super.buildFromJSON(widgetJson, true);
	}

	@Override
	protected boolean isRuntimeUIChangesEnabled() {
		return true;
	}

	@Override
	protected void setupRootView() {
		super.setupRootView();
		// Width 0 with weight 1 gives every item an equal share of the row's width, whatever its
		// content.
		mRootWidgetView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	/** Opens the share page, its {0} filled with the app's store address, in the in-app browser. */
	protected void openShareUrl(String urlTemplate) {
		try {
			MCUtils.openUrl(mParentActivity, MessageFormat.format(urlTemplate,
					MCUtils.encodeStringUTF8(MCUtils.getAppMarketUrl(mContext))), true);
		} catch (UnsupportedEncodingException e) {
			// When encoding fails, nothing is opened, but the caller still goes on to send its
			// click report.
			e.printStackTrace();
		}
	}
}

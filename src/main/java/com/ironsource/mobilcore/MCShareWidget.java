/*
 * Share entry in the slider. A share intent is built from the widget's JSON before the base build.
 * A click runs the base click handling and then launches that intent, if one was built.
 */
package com.ironsource.mobilcore;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class MCShareWidget extends MCIronSourceIconAndMainTextWidget {
    private Intent mShareIntent;

    public MCShareWidget(Context context, MCSliderStyle style) {
        super(context, style);
    }

    @Override
    public String getWidgetType() {
        return MCWidgetTypes.TYPE_IRONSOURCE_SHARE;
    }

    @Override
    public void buildFromJSON(JSONObject jsonData) throws JSONException {
        mShareIntent = MCUtils.shareJsonToShareIntent(jsonData);
        super.buildFromJSON(jsonData, true);
    }

    @Override
    protected void onWidgetClick(View rootView) {
        super.onWidgetClick(rootView);

        // When no intent was built from the JSON, a click does only the base handling.
        if (mShareIntent != null)
            mContext.startActivity(mShareIntent);
    }
}

/*
 * Defines the widget-button entry: it reports TYPE_WIDGET_BUTTON, allows runtime UI changes, and
 * builds from JSON through the base class's two-argument overload, passing true.
 */
package com.ironsource.mobilcore;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

class MCWidgetButtonWidget extends MCBaseInlineWidget {

    public MCWidgetButtonWidget(Context context, MCSliderStyle style) {
        super(context, style);
    }

    @Override
    protected boolean isRuntimeUIChangesEnabled() {
        return true;
    }

    @Override
    public String getWidgetType() {
        return MCWidgetTypes.TYPE_WIDGET_BUTTON;
    }

    @Override
    public void buildFromJSON(JSONObject data) throws JSONException {
        super.buildFromJSON(data, true);

    }
}

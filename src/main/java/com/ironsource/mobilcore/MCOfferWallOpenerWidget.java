/*
 * Icon-and-text row that, after the base class handles the click, opens the offer wall over the
 * parent activity with no listener.
 */
package com.ironsource.mobilcore;

import android.content.Context;
import android.view.View;

class MCOfferWallOpenerWidget extends MCIronSourceIconAndMainTextWidget {

    public MCOfferWallOpenerWidget(Context context, MCSliderStyle style) {
        super(context, style);
    }

    @Override
    public String getWidgetType() {
        return MCWidgetTypes.TYPE_IRONSOURCE_OFFER_WALL_OPENER;
    }

    @Override
    protected void onWidgetClick(View view) {
        super.onWidgetClick(view);

        MobileCore.showOfferWall(mParentActivity, null);
    }
}

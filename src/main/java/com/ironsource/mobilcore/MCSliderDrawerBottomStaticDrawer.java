/*
 * Static slider drawer fixed to the bottom position. The Activity constructor passes BOTTOM
 * explicitly, while the view constructors leave placement to the base class. Its drop shadow is a
 * vertical gradient from the given color to the same color made fully transparent.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

class MCSliderDrawerBottomStaticDrawer extends MCSliderDrawerStaticDrawer {

    //////////////////////////////////////////////////////////////////////////////////////////
    // Constructors


    MCSliderDrawerBottomStaticDrawer(Activity attachedActivity, int dragMode) {
        super(attachedActivity, dragMode, MCSliderDrawerPosition.BOTTOM);
    }
    public MCSliderDrawerBottomStaticDrawer(Context context) {
        super(context);
    }
    public MCSliderDrawerBottomStaticDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MCSliderDrawerBottomStaticDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    // Overrides


    @Override
    public void setDropShadowColor(int color) {
        // Build the gradient
        int endColor = color & 0x00FFFFFF; // to the same color, just in the transparent verstion
        GradientDrawable.Orientation go = GradientDrawable.Orientation.TOP_BOTTOM;
        // The mask keeps RGB and clears alpha, so 0x80FF0000 fades to 0x00FF0000: half-opaque red
        // at the top, clear at the bottom.
        int[] colors = {color, endColor};
        mDropShadowDrawable = new GradientDrawable(go, colors);
        // Redraws so the new shadow drawable shows at once.
        invalidate();
    }
}

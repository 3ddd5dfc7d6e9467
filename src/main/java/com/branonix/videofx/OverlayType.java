/*
 * Pairs a display name with an integer overlay type. getOverlays builds a fresh array of types 0
 * to 3 on each call, with names alternating between the centre and bottom preview strings, so
 * entries 0 and 2 share a name, as do 1 and 3.
 */
package com.branonix.videofx;

import android.content.Context;

public class OverlayType {
    private final String mName;
    private final int mType;

    public static OverlayType[] getOverlays(Context context) {
        final OverlayType[] overlays = {
                new OverlayType(
                        context.getString(R.string.overlay_preview_center), 0),
                new OverlayType(
                        context.getString(R.string.overlay_preview_bottom), 1),
                new OverlayType(
                        context.getString(R.string.overlay_preview_center), 2),
                new OverlayType(
                        context.getString(R.string.overlay_preview_bottom), 3),
        }; return overlays;
    }

    public OverlayType(String name, int type) {
        mName = name;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public int getType() {
        return mType;
    }
}

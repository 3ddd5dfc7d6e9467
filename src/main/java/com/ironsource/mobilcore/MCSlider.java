/*
 * Builds a bottom slider menu from a raw JSON resource and keeps its open or closed state in step
 * with its widgets. setContentViewWithSlider must run first: it makes the drawer, the menu column
 * and the handle. Until then mDrawer is null, and toggleSlider, closeSliderIfNeeded and
 * onBackPressed do nothing. Each widget type string maps to one widget class, and types with no
 * class are logged and skipped. Opening and closing go through the drawer, which then tells every
 * built widget its new visibility.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The slider menu at the bottom of the host activity: its style and widgets come from a raw JSON
 * resource ({"style": {...}, "widgets": [{"type": ..., ...}, ...]}); a handle opens and closes it.
 */
public class MCSlider implements MCLinearLayoutWithBack.IOnBackClickedListener {
	private static final int DRAG_MODE_NONE = 0;

	/**
	 * Widgets of the current build, in menu order; only these are told of visibility changes.
	 */
	private final ArrayList<MCBaseWidget> mWidgets = new ArrayList<MCBaseWidget>();
	private MCSliderDrawerBottomStaticDrawer mDrawer;
	private MCLinearLayoutWithBack mMenu;
	ImageView mHandle;

	/**
	 * Shows the layout as the activity's content, with the slider built from the raw JSON beside it.
	 */
	public void setContentViewWithSlider(Activity activity, int layoutResId, int rawJsonResId) {
		// Drops the widgets of an earlier build, so notifyWidgets reaches only this menu's
		// widgets.
		mWidgets.clear();
		// Both steps sit outside the try, so the layout is still inflated into the drawer when the
		// JSON below fails to read or parse.
		mDrawer = new MCSliderDrawerBottomStaticDrawer(activity, DRAG_MODE_NONE);
		mDrawer.setContentView(layoutResId);
		try {
			// A missing "style" or "widgets" key throws JSONException, which the catch below
			// handles; the menu is then never put in the drawer and no handle is set.
			JSONObject sliderJson = new JSONObject(readRawText(activity, rawJsonResId));
			MCSliderStyle style = new MCSliderStyle(activity, sliderJson.getJSONObject("style"));

			mMenu = new MCLinearLayoutWithBack(activity, this);
			mMenu.setOrientation(LinearLayout.VERTICAL);
			// Focusable so that toggleSlider's requestFocus can move focus onto the menu when it
			// opens.
			mMenu.setFocusable(true);
			mMenu.setFocusableInTouchMode(true);
			MCAndroidGraphicsUtils.setBackgroundDrawableInView(mMenu, style.getSliderBGDrawable());
			JSONArray widgetsJson = sliderJson.getJSONArray("widgets");
			for (int i = 0; i < widgetsJson.length(); i++) {
				JSONObject widgetJson = widgetsJson.getJSONObject(i);
				// A type with no widget class still uses up its index i, so positions follow the
				// JSON array, not the menu: if entries 0 and 2 build and 1 is skipped, the widgets
				// report positions 0 and 2.
				MCBaseWidget widget = createWidget(activity, style, widgetJson.optString("type"));
				if (widget == null) {
					Logger.log("MCSlider | no widget for type " + widgetJson.optString("type"), 55);
					continue;
				}
				// A throw here ends the whole loop through the catch; widgets built before it stay
				// in mWidgets, but the menu is not put in the drawer.
				widget.buildFromJSON(widgetJson);
				// The position that onWidgetClick reports with each click.
				widget.setPosition(i);
				// The social items need this activity to open the in-app browser.
				widget.setParentActivity(activity);
				mWidgets.add(widget);
				mMenu.addView(widget.getWidgetView());
			}
			// Wrapping the menu lets a long list of widgets scroll inside the menu area.
			ScrollView scroller = new ScrollView(activity);
			scroller.addView(mMenu);
			mDrawer.setMenuView(scroller);

			mHandle = new ImageView(activity);
			mHandle.setImageDrawable(style.getSliderHandleImage());
			mHandle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleSlider();
				}
			});
			mDrawer.setHandleView(mHandle);
		} catch (Exception e) {
			Logger.log("MCSlider | could not build the slider: " + e.getLocalizedMessage(), 2);
			MCUtils.reportError(activity, MCSlider.class.getName(), e);
		}
	}

	public boolean isSliderOpen() {
		// With no drawer yet, the slider counts as closed.
		return mDrawer != null && mDrawer.isMenuVisible();
	}

	public void toggleSlider() {
		if (isSliderOpen()) {
			closeSliderIfNeeded();
		} else if (mDrawer != null) {
			mDrawer.openMenu();
			mMenu.requestFocus();
			notifyWidgets(EVisiblityState.VISIBLE);
		}
	}

	/**
	 * Widgets call this through MobileCore.getSlider() when set to close on a click; when the
	 * slider is already closed it does nothing, so the widgets are not told HIDDEN twice.
	 */
	public void closeSliderIfNeeded() {
		if (isSliderOpen()) {
			mDrawer.closeMenu();
			notifyWidgets(EVisiblityState.HIDDEN);
		}
	}

	@Override
	public boolean onBackPressed() {
		// Consumes the back press only when it closes the menu; otherwise it returns false and the
		// press is handled as usual.
		if (isSliderOpen()) {
			closeSliderIfNeeded();
			return true;
		}
		return false;
	}

	private void notifyWidgets(EVisiblityState state) {
		for (MCBaseWidget widget : mWidgets) {
			widget.notifyVisibilityState(state);
		}
	}

	private static MCBaseWidget createWidget(Context context, MCSliderStyle style, String type) {
		switch (type) {
		case MCWidgetTypes.TYPE_LINE_BUTTON:
			return new MCLineButtonWidget(context, style);
		case MCWidgetTypes.TYPE_GROUP_HEADER:
			return new MCGroupHeaderWidget(context, style);
		case MCWidgetTypes.TYPE_SLIDER_HEADER:
			return new MCSliderHeaderWidget(context, style);
		case MCWidgetTypes.TYPE_IRONSOURCE_SHARE:
			return new MCShareWidget(context, style);
		case MCWidgetTypes.TYPE_IRONSOURCE_INLINE_APPS:
			return new MCInlineAppsWidget(context, style);
		case MCWidgetTypes.TYPE_IRONSOURCE_OFFER_WALL_OPENER:
			return new MCOfferWallOpenerWidget(context, style);
		case MCWidgetTypes.TYPE_IRONSOURCE_SOCIAl_WIDGET:
			return new MCSocialWidget(context, style);
		case MCWidgetTypes.TYPE_WIDGET_BUTTON:
			return new MCWidgetButtonWidget(context, style);
		case MCWidgetTypes.TYPE_SEPARATOR:
			return new MCSeparatorWidget(context, style);
		default:
			return null;
		}
	}

	/**
	 * Reads the whole resource as text and adds '\n' after each line, including the last; the
	 * reader is closed even when a read fails.
	 */
	private static String readRawText(Context context, int rawResId) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(rawResId)));
		try {
			StringBuilder text = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				text.append(line).append('\n');
			}
			return text.toString();
		} finally {
			reader.close();
		}
	}
}

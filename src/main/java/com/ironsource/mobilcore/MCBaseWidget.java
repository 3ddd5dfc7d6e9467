package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A widget of the slider menu. The root view is made on construction; the other views are made and
 * filled once the widget is built from its JSON.
 */
abstract class MCBaseWidget {
	/** Child view ids below API 17, which has no View.generateViewId. */
	private static int sNextChildViewId = 1;

	protected Context mContext;
	protected MCSliderStyle mStyle;
	protected View mRootWidgetView;
	protected Activity mParentActivity;
	protected boolean mCloseSliderOnClick;
	protected int mPosition;
	private EVisiblityState mState = EVisiblityState.HIDDEN;

	public MCBaseWidget(Context context, MCSliderStyle style) {
		mContext = context;
		mStyle = style;
		// This runs before any subclass field initialisers, so overrides must not rely on those
		// fields. It must set mRootWidgetView, which the next line uses.
		setupRootView();
		mRootWidgetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onWidgetClick(v);
			}
		});
	}

	public abstract String getWidgetType();

	public abstract void buildFromJSON(JSONObject jObj) throws JSONException;

	/**
	 * Reads the fields every widget has; with setupUIAfterJsonParsing the views are then made and
	 * filled (and laid out, for a layoutable widget).
	 */
	protected void buildFromJSON(JSONObject jObj, boolean setupUIAfterJsonParsing) throws JSONException {
		// A missing key means the slider closes on a click.
		mCloseSliderOnClick = jObj.optBoolean("closeSliderOnClick", true);
		if (setupUIAfterJsonParsing) {
			setupViews();
			populateUIWithContent();
			// Layout comes last, once the views exist and hold their content.
			if (this instanceof MCILayoutableWidget) {
				((MCILayoutableWidget) this).layoutWidget();
			}
		}
	}

	protected abstract void setupRootView();

	protected abstract void setupViews();

	protected abstract void populateUIWithContent();

	public View getWidgetView() {
		return mRootWidgetView;
	}

	protected int generateChildViewId() {
		// Below API 17, ids count up from 1 in this class alone. They are unique only among the
		// ids made here.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? View.generateViewId() : sNextChildViewId++;
	}

	/** Reports the click, with the widget's type and position. */
	protected void onWidgetClick(View view) {
		Intent intent = new Intent(mContext, MobileCoreReport.class);
		// These keys match the other MobileCoreReport intents.
		intent.putExtra("s#ge1%dp1%dys#gT1%dt1%dr1%do1%dps#ge1%dr", ReportingConsts.OPEN_REPORT);
		intent.putExtra("1%dns#ge1%dk1%do1%dt", MCUtils.getToken(mContext));
		intent.putExtra(ReportingConsts.EXTRA_COMPONENT, EventReportingConsts.COMPONENT_SLIDER);
		intent.putExtra(ReportingConsts.EXTRA_EVENT, EventReportingConsts.EVENT_SLIDER_WIDGET);
		intent.putExtra(ReportingConsts.EXTRA_ACTION, EventReportingConsts.ACTION_COMMON_CLICK);
		// If the params can't be built, the click is still reported, only without type and
		// position.
		try {
			JSONObject params = new JSONObject();
			params.put(EventReportingConsts.ADDITIONAL_PARAM_KEY_TYPE, getWidgetType());
			params.put(EventReportingConsts.ADDITIONAL_PARAM_KEY_POSITION, mPosition);
			intent.putExtra(ReportingConsts.EXTRA_ADDITIONAL_PARAMS, params.toString());
		} catch (JSONException e) {
			Logger.log("MCBaseWidget | onWidgetClick | " + e.getLocalizedMessage(), 2);
		}
		mContext.startService(intent);
	}

	/** Closes the slider when this widget is set to close it on a click. */
	protected void closeSliderIfNeeded() {
		if (mCloseSliderOnClick) {
			MobileCore.getSlider().closeSliderIfNeeded();
		}
	}

	public void notifyVisibilityState(EVisiblityState visibilityState) {
		// The slider sets this when it opens or closes. It stays HIDDEN until then.
		mState = visibilityState;
	}

	public EVisiblityState getState() {
		return mState;
	}

	public void setPosition(int newPosition) {
		mPosition = newPosition;
	}

	public void setParentActivity(Activity parentActivity) {
		mParentActivity = parentActivity;
	}
}

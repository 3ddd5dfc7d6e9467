package com.ironsource.mobilcore;

import java.util.HashMap;

/**
 * The {@code EventReport} extends the {@code BaseReport}, adding event specific data.
 */
public class EventReport extends BaseReport {
	private String mComponent;
	private String mEvent;
	private String mAction;
	private String mAdditionalParams;

	public EventReport() {

	}

	/**
	 * Copies the shared report fields. mBuildDevice and mDeviceId are not copied, so they stay
	 * null. The offer array is shared with base, not copied.
	 */
	public EventReport(BaseReport base) {
		mFirstRun = base.mFirstRun;
		mReportVersion = base.mReportVersion;
		mCarrier = base.mCarrier;
		mFlow = base.mFlow;
		mResult = base.mResult;
		mError = base.mError;
		mVer = base.mVer;
		mToken = base.mToken;
		mTarget = base.mTarget;
		mStep = base.mStep;
		mOfferArray = base.mOfferArray;
		mFlowName = base.mFlowName;
		mPlatform = base.mPlatform;
		mBuildModel = base.mBuildModel;
		mBuildBrand = base.mBuildBrand;
		mWifi = base.mWifi;
		mCellular = base.mCellular;
		mDevLanguage = base.mDevLanguage;
		mOS = base.mOS;
		mCarrierAppVer = base.mCarrierAppVer;
		mIsOffline = base.mIsOffline;
		mTimeTook = base.mTimeTook;
	}

	/**
	 * The {@code setComponent} method sets the component of the action.
	 * 
	 * @param component String of component name
	 */
	public void setComponent(String component) {
		this.mComponent = component;
	}

	/**
	 * The {@code setEvent} method sets the event that caused the action.
	 * 
	 * @param event String of event name
	 */
	public void setEvent(String event) {
		this.mEvent = event;
	}

	/**
	 * The {@code setAction} method sets the action itself.
	 * 
	 * @param action String of action name
	 */
	public void setAction(String action) {
		this.mAction = action;
	}

	/**
	 * The {@code setAdditionalParams} method sets additional parameters to the action report.
	 * 
	 * @param additionalParams String of additional params
	 */
	public void setAdditionalParams(String additionalParams) {
		this.mAdditionalParams = additionalParams;
	}

	@Override
	protected HashMap<String, String> addToMap(HashMap<String, String> map) {
		// Event keys are added first; if a base field uses the same key name, the base value wins.
		map = checkPut(map, "Component", mComponent);
		map = checkPut(map, "Event", mEvent);
		map = checkPut(map, "Action", mAction);
		map = checkPut(map, "AdditionalParams", mAdditionalParams);
		return super.addToMap(map);
	}

}

package com.ironsource.mobilcore;

import java.sql.Timestamp;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@code BaseReport} class holds the basic data MobileCore reports and provides the mechanism to create the map or {@code JSONObject} to be sent.
 */
class BaseReport {

	/**
	 * Every String field is optional: a null field is left out of both the map and the JSON form
	 * of the report.
	 */
	protected String mCarrier;
	protected String mFlow;
	protected String mTarget;
	protected String mStep;
	protected String mDeviceId;
	protected String mResult;
	protected String mError;
	protected String mVer;
	protected String mToken;
	protected String mFirstRun;

	protected String mReportVersion;
	protected String mPlatform;

	protected String mBuildModel;
	protected String mBuildDevice;
	protected String mBuildBrand;

	protected String mDevLanguage;
	protected String mWifi;
	protected String mCellular;
	protected String mOS;
	protected String mCarrierAppVer;

	protected JSONArray mOfferArray;
	protected String mFlowName;
	protected String mIsOffline;
	protected String mTimeTook;

	/**
	 * The offer array starts empty so toJSON can call length() on it; setOffers(JSONArray)
	 * replaces it, and a null list there would make toJSON throw.
	 */
	public BaseReport() {
		mOfferArray = new JSONArray();
	}

	/**
	 * Creates a map to send to the server as a report. All non-null attributes of the {@code BaseReport} become string keys and string values in the map,
	 * together with the current time.
	 * 
	 * @return Hashmap to be reported to the server
	 */
	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The returned map is used because subclasses may add keys before delegating to this
		// method.
		map = addToMap(map);

		// The time is stamped only here, so toJSON output has no "time" key. Timestamp.toString
		// gives the form yyyy-mm-dd hh:mm:ss.fffffffff in the default time zone.
		map.put("time", new Timestamp(System.currentTimeMillis()).toString());

		return map;
	}

	/**
	 * The {@code addToMap} method will add all data fields as keys-values if they exist (are not {@code null}).
	 * 
	 * @param map HashMap to add keys-values to.
	 * @return HashMap specified, with added data if needed
	 */
	protected HashMap<String, String> addToMap(HashMap<String, String> map) {
		// Keys are the names sent to the server. Renaming one changes the report format. A key
		// already in the map (for example, one added by a subclass) is overwritten here if the
		// field is non-null.
		map = checkPut(map, "Carrier", mCarrier);
		map = checkPut(map, "Flow", mFlow);
		map = checkPut(map, "Target", mTarget);
		map = checkPut(map, "Step", mStep);
		map = checkPut(map, "UID", mDeviceId);
		map = checkPut(map, "RS", mResult);
		map = checkPut(map, "Err", mError);
		map = checkPut(map, "IRVER", mVer);
		map = checkPut(map, "TK", mToken);
		map = checkPut(map, "FirstRun", mFirstRun);

		map = checkPut(map, "RV", mReportVersion);
		map = checkPut(map, "FlowName", mFlowName);
		map = checkPut(map, "Platform", mPlatform);

		map = checkPut(map, "Model", mBuildModel);
		map = checkPut(map, "Device", mBuildDevice);
		map = checkPut(map, "Brand", mBuildBrand);

		map = checkPut(map, "Wifi", mWifi);
		map = checkPut(map, "Cellular", mCellular);
		map = checkPut(map, "Lang", mDevLanguage);

		map = checkPut(map, "OS", mOS);
		map = checkPut(map, "Offline", mIsOffline);
		map = checkPut(map, "CarrierVer", mCarrierAppVer);

		map = checkPut(map, "Timer", mTimeTook);

		return map;
	}

	/**
	 * The {@code checkPut} method will add a key-value pair to a map, but only if the value is not {@code null}.
	 * 
	 * @param map HashMap to add keys-values to
	 * @param key String of the key
	 * @param value String of the value
	 * @return HashMap specified, with the pair added if the value is not {@code null}
	 */
	protected HashMap<String, String> checkPut(HashMap<String, String> map, String key, String value) {
		// An empty string is still put; only null is skipped.
		if (value != null) {
			map.put(key, value);
		}

		return map;
	}

	/**
	 * The {@code toJSON} method will create a {@code JSONObject} to be sent, with all fields that exist (are not {@code null}).
	 * 
	 * @return JSONObject with report information
	 */
	public JSONObject toJSON() {
		HashMap<String, String> map = new HashMap<String, String>();
		map = addToMap(map);

		// The offers go in as a JSONArray, not as a string like the other values.
		JSONObject jo = new JSONObject(map);

		try {
			// An empty array is left out rather than sent as an empty "Offers" list.
			if (mOfferArray.length() > 0) {
				jo.put("Offers", mOfferArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jo;
	}

	/**
	 * The {@code setOffers} method is an add-only method for offer information.
	 * 
	 * @param offerObj {@code JSONObject} of additional data to add to existing offers data
	 */
	public void setOffers(JSONObject offerObj) {
		// This appends to the current array. After setOffers(JSONArray), it appends to the
		// caller's array.
		mOfferArray.put(offerObj);
	}

	/**
	 * The {@code setOffers} method sets all offer information.
	 * 
	 * @param list Array of offers data to use as the offers data
	 */
	public void setOffers(JSONArray list) {
		// The array passed in is kept as is, not copied, so later changes to it show up in the
		// report.
		mOfferArray = list;
	}

	/**
	 * The {@code setModel} method sets the device model name.
	 * 
	 * @param model String of model name
	 */
	public void setModel(String model) {
		mBuildModel = model;
	}

	/**
	 * The {@code setDevice} method sets the device name.
	 * 
	 * @param device String of device name
	 */
	public void setDevice(String device) {
		mBuildDevice = device;
	}

	/**
	 * The {@code setBrand} method sets the device brand.
	 * 
	 * @param brand String of brand
	 */
	public void setBrand(String brand) {
		mBuildBrand = brand;
	}

	public void setWifi(boolean wifi) {
		// The flag is stored as the text "true" or "false", so it always appears in the report
		// once set.
		mWifi = String.valueOf(wifi);
	}

	public void setCellular(boolean cellular) {
		mCellular = String.valueOf(cellular);
	}

	public void setLanguage(String lang) {
		mDevLanguage = lang;
	}

	public void setOS(String os) {
		mOS = os;
	}

	public void setCarrier(String carrier) {
		mCarrier = carrier;
	}

	public void setCarrierAppVer(String ver) {
		mCarrierAppVer = ver;
	}

	public void setTarget(String target) {
		mTarget = target;
	}

	public void setStep(String step) {
		mStep = step;
	}

	public void setDeviceId(String deviceId) {
		mDeviceId = deviceId;
	}

	public void setFlow(String flow) {
		mFlow = flow;
	}

	public void setResult(String result) {
		mResult = result;
	}

	public void setError(String error) {
		mError = error;
	}

	public void setVer(String ver) {
		mVer = ver;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public void setFirstRun(String firstRun) {
		mFirstRun = firstRun;
	}

	public void setReportingVersion(String reportVer) {
		mReportVersion = reportVer;
	}

	public void setFlowName(String flowName) {
		mFlowName = flowName;
	}

	public void setPlatform(String platform) {
		mPlatform = platform;
	}

	public void addOfflineMode(boolean isOffline) {
		// As with setWifi, this stores "true" or "false" under the "Offline" key.
		mIsOffline = String.valueOf(isOffline);
	}

	public void setTimer(String timer) {
		mTimeTook = timer;
	}

}

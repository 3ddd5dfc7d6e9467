/*
 * Holds one offer's display and tracking fields and keeps a string map of its name, feed, number,
 * type and cpi. asJson and toString serialize that map, and setImpressionRes adds an
 * impressionResult entry to it.
 */
package com.ironsource.mobilcore;

import java.util.HashMap;

import org.json.JSONObject;

class OfferEntity {
	private String mName;
	private String mFeedProvider;
	private String mType;
	private String mUrl;
	private String mImgPath;
	private String mImpressionUrl;
	private int mNumber;
	private double mCpi;
	/**
	 * The URL, image path and impression URL are never put in this map, so they never appear in
	 * asJson output.
	 */
	private HashMap<String, String> mOfferMap;

	public OfferEntity(String name, int number, String feedProvider,
			String type, String url, double cpi, String imgPath,
			String impressionUrl) {

		this.mName = name;
		this.mNumber = number;
		this.mFeedProvider = feedProvider;
		this.mType = type;
		this.mUrl = url;
		this.mImgPath = imgPath;
		this.mImpressionUrl = impressionUrl;
		this.mCpi = cpi;
		mOfferMap = new HashMap<String, String>();
		mOfferMap.put("Name", mName);
		mOfferMap.put("Feed", mFeedProvider);
		mOfferMap.put("Number", String.valueOf(mNumber));
		mOfferMap.put("Type", mType);
		mOfferMap.put("cpi", String.valueOf(cpi));
	}

	public String getName() {
		return mName;
	}

	public Double getCpi() {
		return mCpi;
	}

	public int getNumber() {
		return mNumber;
	}

	public String getFeed() {
		return mFeedProvider;
	}

	public String getType() {
		return mType;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getImgPath() {
		return mImgPath;
	}

	/**
	 * Every map value is a string, so a number of 3 serializes as "3", not as 3.
	 */
	public String asJson() {
		return new JSONObject(mOfferMap).toString();
	}

	public String getImpressionUrl() {
		return mImpressionUrl;
	}

	public String toString() {
		return asJson();
	}

	public void setImpressionRes(int impressionRest) {
		// Calling this again overwrites the same key, and the latest result shows in later asJson
		// and toString calls.
		mOfferMap.put("impressionResult", String.valueOf(impressionRest));
	}
}

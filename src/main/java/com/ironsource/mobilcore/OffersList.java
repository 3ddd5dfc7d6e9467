package com.ironsource.mobilcore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List of offers with lookup by app URL
 */
class OffersList extends ArrayList<OfferEntity> {
	private static final long serialVersionUID = 1L;

	/**
	 * Removes an offer from the list
	 * 
	 * @param appUrl
	 *            app to remove
	 */
	public void removeOffer(String appUrl) {
		for (int i = 0; i < this.size(); i++) {
			if (this.get(i).getUrl().equals(appUrl)) {
				// the next offer moves into this index, so look at it again
				this.remove(i--);
			}
		}
	}

	/**
	 * Looks for an offer
	 * 
	 * @param appUrl
	 *            app URL of the offer
	 * @return index in list, or -1 if not found
	 */
	public int findOffer(String appUrl) {
		// Returns the first match only. Every entry's URL must be non-null, or equals throws.
		for (int i = 0; i < this.size(); i++) {
			if (this.get(i).getUrl().equals(appUrl)) {
				return i;
			}
		}
		return -1;
	}

	public OfferEntity getOffer(String appUrl) {
		int offerIndex = findOffer(appUrl);
		if (offerIndex == -1) {
			return null;
		} else {
			return this.get(offerIndex);
		}
	}

	/**
	 * Appends to the list without clearing it. Each offer's number is its index in this array, so
	 * numbers restart at 0 on every call.
	 */
	public void parseJsonOffers(JSONArray jsonOffers) {
		String title;
		for (int i = 0; i < jsonOffers.length(); i++) {
			JSONObject jsonApp = jsonOffers.optJSONObject(i);
			title = jsonApp.optString("title");

			// A missing type defaults to "Market", a missing cpi to 0, and missing img and
			// impression to "".
			this.add(new OfferEntity(title, i, jsonApp.optString("aff"),
					jsonApp.optString("type", "Market"), jsonApp
							.optString("click"), jsonApp.optDouble("cpi", 0),
					jsonApp.optString("img", ""), jsonApp.optString(
							"impression", "")));
		}
	}
}

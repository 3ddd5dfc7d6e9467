package com.ironsource.mobilcore;

/**
 * Told how the user left an offer or the offer wall.
 */
public interface ConfirmationResponse {
	enum TYPE {
		AGREED, DECLINE, BACK
	}

	void onConfirmation(TYPE type);
}

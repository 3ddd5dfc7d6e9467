/*
 * Stand-in for the Flurry analytics SDK, which cannot be had here. It keeps the sessions, page
 * views and events it is given in memory and sends nothing anywhere.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FlurryAgent {
	/** Sessions started and not yet ended. */
	public static int openSessions;
	public static int pageViews;
	public static final List<String> events = new ArrayList<String>();

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		openSessions++;
	}

	public static void onEndSession(Context context) {
		openSessions--;
	}

	public static void onPageView() {
		pageViews++;
	}

	public static void logEvent(String eventId) {
		events.add(eventId);
	}
}

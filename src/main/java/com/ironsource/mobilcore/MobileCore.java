package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Intent;

/**
 * Entry point of the library for the host app.
 */
public class MobileCore {

	public enum LOG_TYPE {
		DEBUG, PRODUCTION
	}

	private static MCSlider sSlider;

	/**
	 * Keeps the developer's token, sets the log level and starts the offer wall, the download
	 * handler and the init report.
	 */
	public static void init(Activity activity, String devHash, LOG_TYPE logType) {
		Logger.setLoggingLevel(logType);
		// commit writes before returning, so getToken sees the token by the time anything below
		// runs.
		MCUtils.getSharedPrefs(activity).edit().putString(MCUtils.PREFS_TOKEN, Guard.encrypt(devHash)).commit();

		OfferWallManager.getInstance().init(activity, devHash);
		// Given the application context, which outlives the activity.
		DownloadManagerHandler.getInstance().init(activity.getApplicationContext(), devHash);

		Intent initIntent = new Intent(activity, MobileCoreReport.class);
		initIntent.putExtra("extra_service_type", MobileCoreReport.TYPE_INIT);
		initIntent.putExtra("1%dns#ge1%dk1%do1%dt", devHash);
		activity.startService(initIntent);
	}

	/**
	 * Synchronized so concurrent first calls share one slider.
	 */
	public static synchronized MCSlider getSlider() {
		if (sSlider == null) {
			sSlider = new MCSlider();
		}
		return sSlider;
	}

	/** Shows the offer wall over the activity; the listener is told how the user left it. */
	public static void showOfferWall(Activity activity, ConfirmationResponse listener) {
		OfferWallManager.getInstance().runFlowHtml(activity, listener);
	}
}

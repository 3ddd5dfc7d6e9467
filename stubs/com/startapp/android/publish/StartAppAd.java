/*
 * Stand-in for the StartApp interstitial SDK, which cannot be had here. loadAd answers a moment
 * later on the main thread with an ad; showAd only counts that an interstitial was shown.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class StartAppAd {
	private static final long LOAD_DELAY_MS = 500;

	/** Interstitials shown since the process started. */
	public static int shownAds;

	public StartAppAd(Context context) {
	}

	public static void init(Activity activity, String developerId, String appId) {
	}

	public void loadAd(final AdEventListener listener) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// Always succeeds here, while the real SDK can fail to load.
				listener.onReceiveAd(new Ad());
			}
		}, LOAD_DELAY_MS);
	}

	public void showAd() {
		shownAds++;
	}
}

package com.ironsource.mobilcore;

import com.branonix.videofx.AdshowVariables;
import com.branonix.videofx.CommandsPreset;
import com.flurry.android.FlurryAgent;
import com.startapp.android.publish.StartAppAd;

import java.lang.reflect.Field;

/** Clears the static state that would otherwise carry over from one test to the next. */
public final class TestState {
	private TestState() {
	}

	public static void reset() throws Exception {
		clear(OfferWallManager.class, "sInstance");
		clear(DownloadManagerHandler.class, "mInstance");
		clear(MobileCore.class, "sSlider");
		Logger.setLoggingLevel(MobileCore.LOG_TYPE.PRODUCTION);
		FlurryAgent.openSessions = 0;
		FlurryAgent.pageViews = 0;
		FlurryAgent.events.clear();
		StartAppAd.shownAds = 0;
		AdshowVariables.check = false;
		AdshowVariables.adshow = false;
		CommandsPreset.selectedUrls.clear();
		CommandsPreset.selectedUrls1.clear();
	}

	private static void clear(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}
}

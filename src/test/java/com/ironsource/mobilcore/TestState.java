package com.ironsource.mobilcore;

import com.branonix.videofx.AdshowVariables;
import com.branonix.videofx.CommandsPreset;
import com.flurry.android.FlurryAgent;
import com.startapp.android.publish.StartAppAd;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Clears the static state that would otherwise carry over from one test to the next. */
public final class TestState {
	private TestState() {
	}

	public static void reset() throws Exception {
		// background work (the offer wall's flow fetch and its error report) ends before the call returns
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		// Nulling these lets each test build its singletons afresh.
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

	static final String TOKEN = "1%dns#ge1%dk1%do1%dt";
	static final String REPORT_TYPE = "s#ge1%dp1%dys#gT1%dt1%dr1%do1%dps#ge1%dr";

	/** The service intents started since the last call, oldest first. */
	static List<Intent> startedServices() {
		List<Intent> started = new ArrayList<Intent>();
		Intent next;
		// Reading a started service removes it from the shadow's queue, so a second call sees only
		// later starts.
		while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			started.add(next);
		}
		return started;
	}

	/** The started report intents of the given type. */
	static List<Intent> reports(List<Intent> started, int type) {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent intent : started) {
			// Intents without this extra read as -1, so they match only when type is -1.
			if (intent.getIntExtra(REPORT_TYPE, -1) == type) {
				found.add(intent);
			}
		}
		return found;
	}

	/**
	 * Works only on static fields, since set is given a null owner. A renamed field makes
	 * getDeclaredField throw, so reset fails.
	 */
	private static void clear(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}
}

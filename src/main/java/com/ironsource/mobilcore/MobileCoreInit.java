package com.ironsource.mobilcore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Run by the MobileCoreReport service for MobileCore.init: sends the init report, telling the
 * first run apart from the later ones.
 */
class MobileCoreInit {
	private static final String PREF_INIT_REPORTED = "com.ironsource.mobilcore.prefs_init_reported";

	MobileCoreInit(Context context, String token) {
		SharedPreferences prefs = MCUtils.getSharedPrefs(context);
		// It is the first run until the flag has been stored.
		boolean firstRun = !prefs.getBoolean(PREF_INIT_REPORTED, false);

		Intent report = new Intent(context, MobileCoreReport.class);
		report.putExtra("1%dns#ge1%dk1%do1%dt", token);
		report.putExtra("s#ge1%dp1%dys#gT1%dt1%dr1%do1%dps#ge1%dr", ReportingConsts.REPORT_MOBILECORE_INIT);
		report.putExtra(ReportingConsts.EXTRA_FIRST_RUN, String.valueOf(firstRun));
		context.startService(report);

		if (firstRun) {
			// The flag is set only after the report is started. If startService throws, the next
			// init again reports a first run.
			prefs.edit().putBoolean(PREF_INIT_REPORTED, true).commit();
		}
	}
}

/*
 * Checks with the package manager whether the package named in the alarm's intent is installed
 * and, if it is, starts MobileCoreReport with a report type, one copied extra and the package
 * name. The report type comes from the incoming intent and falls back to REPORT_INSTALL_ICONS.
 */
package com.ironsource.mobilcore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Woken by the alarm MobileCoreOffer sets after an offer was taken: reports the offered package
 * once it is installed.
 */
public class InstallationTracker extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getStringExtra("s#ge1%dms#ga1%dns#g_s#ges#ggs#ga1%dks#gcs#ga1%dps#g_s#ga1%dr1%dt1%dxs#ge");
		// Without a package name there is nothing to check.
		if (packageName == null) {
			return;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.log("InstallationTracker | " + packageName + " is not installed", 55);
			return;
		}
		Intent report = new Intent(context, MobileCoreReport.class);
		report.putExtra("1%dns#ge1%dk1%do1%dt", intent.getStringExtra("1%dns#ge1%dk1%do1%dt"));
		report.putExtra("s#ge1%dp1%dys#gT1%dt1%dr1%do1%dps#ge1%dr",
				intent.getIntExtra("1%dts#ge1%dk1%drs#ga1%dms#g_1%dks#gcs#ga1%dr1%dts#g_s#ga1%dr1%dt1%dxs#ge",
						ReportingConsts.REPORT_INSTALL_ICONS));
		report.putExtra(ReportingConsts.EXTRA_PACKAGE_NAME, packageName);
		context.startService(report);
	}
}

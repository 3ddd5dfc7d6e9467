/*
 * Does the whole download synchronously in its constructor. It picks a storage folder, reports the
 * start, fetches, and reports the outcome. It then removes the app from DownloadManagerHandler's
 * in-progress list on the main thread and, for an APK, opens the package installer. Every report
 * copies several extras from the download intent, among them flow, flow name and offer, into a
 * MobileCoreReport service call.
 */
package com.ironsource.mobilcore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Run by the MobileCoreReport service for a download that DownloadManagerHandler queued: fetches
 * the address into the app's storage, reports start (31), success (32) or failure (33) with the
 * offer, clears the in-progress entry and hands a downloaded APK to the installer.
 */
class DownloadManagerService {

	DownloadManagerService(Context context, Intent intent) {
		String url = intent.getStringExtra("com.ironsource.mobilcore.extra_download_url");
		final String appName = intent.getStringExtra("com.ironsource.mobilcore.extra_download_appname");
		boolean isApk = intent.getBooleanExtra("com.ironsource.mobilcore.extra_is_apk_download", false);

		// getExternalFilesDir returns null when external storage is not available; the download
		// then goes to internal files.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		File target = new File(dir, intent.getStringExtra("com.ironsource.mobilcore.extra_download_filename"));

		report(context, intent, ReportingConsts.REPORT_OFFERWALL_INST_START);
		// fetch blocks until the whole body is written or the attempt fails.
		boolean success = fetch(url, target);
		report(context, intent, success ? ReportingConsts.REPORT_OFFERWALL_INST_SUCCESS
				: ReportingConsts.REPORT_OFFERWALL_INST_FAIL);

		// DownloadManagerHandler is used from the main thread only
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Runs whether or not the fetch succeeded.
				DownloadManagerHandler.getInstance().removeDownloadedApp(appName);
			}
		});

		// The installer starts only after a successful APK download. NEW_TASK is needed because
		// the context here is not necessarily an activity.
		if (success && isApk) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(target), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(install);
		}
	}

	private static boolean fetch(String url, File target) {
		try {
			HttpResponse response = MCUtils.getHttpClient().execute(new HttpGet(url));
			// Any status other than 200 counts as failure, and nothing is written.
			if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
				Logger.log("DownloadManagerService | " + url + " answered " + response.getStatusLine(), 2);
				return false;
			}
			// mkdirs creates the download folder if absent; writeTo then streams the body straight
			// into the file.
			target.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(target);
			try {
				response.getEntity().writeTo(out);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			Logger.log("DownloadManagerService | could not fetch " + url + ": " + e.getLocalizedMessage(), 2);
			return false;
		}
	}

	private static void report(Context context, Intent download, int reportType) {
		Intent report = new Intent(context, MobileCoreReport.class);
		// Extras are copied under their keys unchanged; a missing one is passed on as null.
		report.putExtra("1%dns#ge1%dk1%do1%dt", download.getStringExtra("1%dns#ge1%dk1%do1%dt"));
		report.putExtra("s#ge1%dp1%dys#gT1%dt1%dr1%do1%dps#ge1%dr", reportType);
		report.putExtra(ReportingConsts.EXTRA_FLOW,
				download.getStringExtra(ReportingConsts.EXTRA_FLOW));
		report.putExtra(ReportingConsts.EXTRA_FLOW_NAME,
				download.getStringExtra(ReportingConsts.EXTRA_FLOW_NAME));
		report.putExtra(ReportingConsts.EXTRA_OFFER,
				download.getStringExtra(ReportingConsts.EXTRA_OFFER));
		context.startService(report);
	}
}

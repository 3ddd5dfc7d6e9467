/*
 * Base for offer screens: it wraps an Activity, a shared-preferences store and two report intents
 * aimed at the MobileCoreReport service. The constructor opens the preferences, reads and decrypts
 * the stored token, and puts it on both the reporter intent and the static error intent. Every
 * later report or error starts that service with one of those intents. Subclasses call setView
 * before showOffer, which displays the view in a cancelable dialog. Helpers cover network and
 * package checks, delayed install tracking, typed preference access, a character encoding and a
 * CRC32 checksum string.
 */
package com.ironsource.mobilcore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import java.util.zip.CRC32;

class MobileCoreOffer {

	// ************************
	// Fields
	// ************************

	protected final static String irVer = "0.8";

	protected final static int FROM_MARKET = 1;

	// Inner Fields
	private Activity mActivity;
	private View mDialogView;
	private SharedPreferences mPrefs;
	private Intent mReporterIntent;
	private String mToken;
	/**
	 * Static, so all instances share it; each successful constructor replaces it, and reportError
	 * sends whichever one was built last.
	 */
	protected static Intent exIntent;

	// ************************

	/** Shows the offer's view in a dialog; subclasses build the view first. */
	protected void showOffer() {
		showDialog();
	}

	protected void setView(View _dialogView) {

		this.mDialogView = _dialogView;
	}

	/**
	 * Returns the shown dialog, or null if building or showing it threw. That failure is reported
	 * through a fresh local intent, not the shared one.
	 */
	protected AlertDialog showDialog() {

		AlertDialog dialog = null;

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setInverseBackgroundForced(true);
			builder.setView(mDialogView);

			builder.setTitle("");

			builder.setCancelable(true);

			dialog = builder.create();
			// Lets the device lock while this dialog's window is showing.
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

			dialog.show();
		} catch (Exception ex) {

			Intent exIntent = new Intent(mActivity, MobileCoreReport.class);
			exIntent.putExtra("1%dns#ge1%dk1%do1%dt", mToken);
			exIntent.putExtra("s#ge1%dp1%dys#gT1%dt1%dr1%do1%dps#ge1%dr", ReportingConsts.REPORT_ERROR);
			StackTraceElement ste = ex.getStackTrace()[0];
			exIntent.putExtra(ReportingConsts.EXTRA_EXCEPTION, MobileCoreOffer.class.toString() + "###" + ex.getMessage() + "###" + ste.getClassName() + "@" + ste.getFileName() + ":" + ste.getLineNumber());
			mActivity.startService(exIntent);
			dialog = null;
		}
		return dialog;
	}

	@SuppressLint("InlinedApi")
	protected MobileCoreOffer(Activity activity) {

		try {
			this.mActivity = activity;

			// Both branches open the same file; on newer platforms MODE_MULTI_PROCESS rechecks the
			// file so changes written by other processes are seen.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				mPrefs = mActivity.getApplicationContext().getSharedPreferences("1%dss#gfs#ge1%dr1%dps#g_s#gds#ge1%drs#gas#ghs#gSs#g_s#ge1%dr1%dos#gCs#ge1%dls#gis#gb1%do1%dm", Context.MODE_MULTI_PROCESS);
			} else {
				mPrefs = mActivity.getApplicationContext().getSharedPreferences("1%dss#gfs#ge1%dr1%dps#g_s#gds#ge1%drs#gas#ghs#gSs#g_s#ge1%dr1%dos#gCs#ge1%dls#gis#gb1%do1%dm", Context.MODE_PRIVATE);
			}

			// A missing key reads as "", so Guard.decrypt receives an empty string rather than
			// null.
			mToken = Guard.decrypt(getSharedPrefferences("1%dns#ge1%dk1%do1%dts#g_1%dss#gfs#ge1%dr1%dp"));

			mReporterIntent = new Intent(mActivity, MobileCoreReport.class);
			mReporterIntent.putExtra("1%dns#ge1%dk1%do1%dt", mToken);

			exIntent = new Intent(mActivity, MobileCoreReport.class);
			exIntent.putExtra("1%dns#ge1%dk1%do1%dt", mToken);
			exIntent.putExtra("s#ge1%dp1%dys#gT1%dt1%dr1%do1%dps#ge1%dr", ReportingConsts.REPORT_ERROR);
		} catch (Exception ex) {
			// Runs only if no instance has built the error intent yet; mToken may still be null at
			// this point.
			if (exIntent == null) {
				exIntent = new Intent(mActivity, MobileCoreReport.class);
				exIntent.putExtra("1%dns#ge1%dk1%do1%dt", mToken);
				exIntent.putExtra("s#ge1%dp1%dys#gT1%dt1%dr1%do1%dps#ge1%dr", ReportingConsts.REPORT_ERROR);
			}
			StackTraceElement ste = ex.getStackTrace()[0];
			exIntent.putExtra(ReportingConsts.EXTRA_EXCEPTION, MobileCoreOffer.class.toString() + "###" + ex.getMessage() + "###" + ste.getClassName() + "@" + ste.getFileName() + ":" + ste.getLineNumber());
			mActivity.startService(exIntent);
		}

		// Built again after the try so mReporterIntent exists even when setup threw; on success it
		// replaces the one built inside.
		mReporterIntent = new Intent(mActivity, MobileCoreReport.class);
		mReporterIntent.putExtra("1%dns#ge1%dk1%do1%dt", mToken);

	}

	/**
	 * The argument is looked up as a package name. Only NameNotFoundException gives false; any
	 * other exception propagates to the caller.
	 */
	protected boolean isAppInstalled(String url) {

		PackageManager pm = mActivity.getPackageManager();
		boolean isInstalled = false;
		try {
			pm.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}

	protected int getVersion() {

		return android.os.Build.VERSION.SDK_INT;
	}

	protected boolean isNetworkAvail() {

		ConnectivityManager conMgr = (ConnectivityManager) mActivity.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, which gives false.
		return (networkInfo != null && networkInfo.isConnected());
	}

	// install tracking params
	protected void trackInstallationFromMarket(boolean fromMarket, String _mApkDlPackage) {

		AlarmManager am = (AlarmManager) mActivity.getSystemService(Activity.ALARM_SERVICE);
		Intent i = new Intent(mActivity, InstallationTracker.class);
		i.setAction("track_install");
		i.putExtra("1%dns#ge1%dk1%do1%dt", mToken);
		i.putExtra("s#ge1%dms#ga1%dns#g_s#ges#ggs#ga1%dks#gcs#ga1%dps#g_s#ga1%dr1%dt1%dxs#ge", _mApkDlPackage);

		// This extra's value depends only on fromMarket.
		if (fromMarket) {
			i.putExtra("1%dts#ge1%dk1%drs#ga1%dms#g_1%dks#gcs#ga1%dr1%dts#g_s#ga1%dr1%dt1%dxs#ge", 3);
		} else {
			i.putExtra("1%dts#ge1%dk1%drs#ga1%dms#g_1%dks#gcs#ga1%dr1%dts#g_s#ga1%dr1%dt1%dxs#ge", 2);
		}

		// one alarm per package, carrying the extras of its latest request
		PendingIntent pi = PendingIntent.getBroadcast(mActivity, String.valueOf(_mApkDlPackage).hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT);

		// The broadcast fires 2 * 60000 = 120000 ms from now, waking the device if needed. Because
		// the request code is the package's hashCode, packages with equal hashes share one alarm,
		// and a null package uses "null".hashCode().
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (2 * 60000), pi);

	}

	/**
	 * Each setter commits synchronously, so the value is on disk before the method returns.
	 */
	protected void setSharedPrefferences(String key, String val) {

		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(key, val);
		editor.commit();
	}

	protected void setSharedPrefferences(String key, int val) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putInt(key, val);
		editor.commit();
	}

	protected void setSharedPrefferences(String key, boolean val) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean(key, val);
		editor.commit();
	}

	protected String getSharedPrefferences(String key) {

		return mPrefs.getString(key, "");
	}

	protected boolean getSharedPrefferences(String key, boolean defualtValue) {
		return mPrefs.getBoolean(key, defualtValue);
	}

	protected int getSharedPrefferences(String key, int defValue) {
		return mPrefs.getInt(key, defValue);
	}

	/**
	 * mReporterIntent is reused, so extras from earlier calls, such as the icon type from
	 * reportIconType, stay on later reports.
	 */
	protected void report(int type) {
		mReporterIntent.putExtra("s#ge1%dp1%dys#gT1%dt1%dr1%do1%dps#ge1%dr", type);
		mActivity.startService(mReporterIntent);
	}

	protected void reportIconType(int type, String iconType) {
		mReporterIntent.putExtra("s#ge1%dp1%dys#gT1%dt1%dr1%do1%dps#ge1%dr", type);
		mReporterIntent.putExtra(ReportingConsts.EXTRA_ICON_TYPE, iconType);
		mActivity.startService(mReporterIntent);
	}

	protected void reportError(String msg, Exception ex) {

		// send the error
		StackTraceElement ste = ex.getStackTrace()[0];
		// Overwrites the exception extra on the shared static intent before sending it.
		exIntent.putExtra(ReportingConsts.EXTRA_EXCEPTION, msg + "###" + ex.getLocalizedMessage() + "###" + ste.getClassName() + ":" + ste.getLineNumber());
		mActivity.startService(exIntent);

	}

	/**
	 * Picks a prefix character by code-point range and computes a second character; null input
	 * yields "". Traced examples: '0' (48) gives "t" plus 0x74-48 = 'D', so "tD". 'A' (65) gives
	 * "0A". For 'a' (97), (97-91)/25 = 0 gives '1' and 0x5A-6 = 'T', so "1T".
	 */
	protected static String encrypt(String kStr) { // Encodes each char as a two-char pair

		String fStr = "";
		if (kStr != null) {

			for (int x = 0; x < kStr.length(); x++) {
				char c = kStr.charAt(x);

				if (c < '\u001a') {
					fStr = fStr.concat("Z");
					fStr = fStr.concat(String.valueOf((char) (0x5A - c)));

					continue;
				} else {
					if (c < '4') {
						fStr = fStr.concat("t");

						fStr = fStr.concat(String.valueOf((char) (0x74 - c)));

						continue;
					}
					if (c < '8') {
						fStr = fStr.concat("y");

						fStr = fStr.concat(String.valueOf((char) (0x79 - c)));

						continue;
					} else {
						if (c < 'A') {
							fStr = fStr.concat("z");

							fStr = fStr.concat(String.valueOf((char) (0x7A - c + 56)));
							continue;
						}
						if (c < '[') {

							fStr = fStr.concat("0");
							fStr = fStr.concat(String.valueOf(c));
							continue;
						} else {
							// From '[' upward, the first character rises by one for every 25 code
							// points and the second counts down from 'Z'. High code points push
							// the first character past the digits.
							fStr = fStr.concat(String.valueOf((char) (0x31 + (c - 91) / 25)));
							fStr = fStr.concat(String.valueOf((char) (0x5a - ((c - 91) % 25))));
							continue;
						}
					}
				}
			}
		}

		return fStr;
	}

	protected String checkCRC32(String tkStr) {
		// CRC32 to string
		CRC32 crcH = new CRC32();
		byte[] thigBt = tkStr.getBytes();
		crcH.update(thigBt);
		// Flips the CRC bits and keeps the low 31, so the result is a non-negative decimal string.
		// getBytes uses the platform default charset, and null input throws.
		return String.valueOf(~crcH.getValue() & 0x7fffffff);
	}

}

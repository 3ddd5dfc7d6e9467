package com.ironsource.mobilcore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;
import org.json.JSONObject;

class MCUtils {
	/** Manifest meta-data of the host app giving the offer server's flow address; unset, the fetch fails and the fallback stays. */
	static final String META_FLOW_URL = "com.ironsource.mobilcore.FLOW_URL";
	static final String PREFS_TOKEN = "1%dns#ge1%dk1%do1%dts#g_1%dss#gfs#ge1%dr1%dp";
	private static final String PREFS_NAME = "1%dss#gfs#ge1%dr1%dps#g_s#gds#ge1%drs#gas#ghs#gSs#g_s#ge1%dr1%dos#gCs#ge1%dls#gis#gb1%do1%dm";
	private static final int HTTP_TIMEOUT_MS = 15000;

	/** Sends an error report (type 70) for the exception through the MobileCoreReport service. */
	static void reportError(Context context, String className, Exception e) {
		Intent intent = new Intent(context, MobileCoreReport.class);
		StackTraceElement[] trace = e.getStackTrace();
		// With no stack frames, the location part is empty.
		String where = trace.length > 0 ? trace[0].getClassName() + ":" + trace[0].getLineNumber() : "";
		// Format is class###message###class:line. A null message shows as "null".
		intent.putExtra(ReportingConsts.EXTRA_EXCEPTION, className + "###" + e.getMessage() + "###" + where);
		intent.putExtra("s#ge1%dp1%dys#gT1%dt1%dr1%do1%dps#ge1%dr", ReportingConsts.REPORT_ERROR);
		intent.putExtra("1%dns#ge1%dk1%do1%dt", getToken(context));
		context.startService(intent);
	}

	/** The stored token, or "" before MobileCore.init. */
	static String getToken(Context context) {
		// The pref holds the token as MobileCore.init stored it through Guard.encrypt.
		return Guard.decrypt(getSharedPrefs(context).getString(PREFS_TOKEN, ""));
	}

	/**
	 * The address of the named flow page: the host app's FLOW_URL meta-data followed by the flow
	 * name, or "" when the app gives none.
	 */
	static String getFlowUrl(Context context, String flowName) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			String base = metaData == null ? null : metaData.getString(META_FLOW_URL);
			if (!TextUtils.isEmpty(base)) {
				return base + (base.endsWith("/") ? "" : "/") + flowName + ".html";
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.log("MCUtils | getFlowUrl | " + e.getLocalizedMessage(), 2);
		}
		return "";
	}

	static HttpClient getHttpClient() {
		// 15 s to connect, and 15 s of silence allowed while reading.
		RequestConfig config = RequestConfig.custom().setConnectTimeout(HTTP_TIMEOUT_MS)
				.setSocketTimeout(HTTP_TIMEOUT_MS).build();
		return HttpClients.custom().setDefaultRequestConfig(config).build();
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
			// BigInteger drops leading zero bytes; %032x pads back to 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected.
			throw new IllegalStateException(e);
		}
	}

	/** The host app's version name, or "" when it has none. */
	static String getCarrierVersion(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	static String getUniqueID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@SuppressLint("InlinedApi")
	static SharedPreferences getSharedPrefs(Context context) {
		// MODE_MULTI_PROCESS reloads the file on each get, so values written in another process
		// are seen.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
	}

	static String encodeStringUTF8(String text) throws UnsupportedEncodingException {
		// Form encoding turns spaces into '+' and escapes ':', '/', '?' and '='.
		return URLEncoder.encode(text, "UTF-8");
	}

	static String getAppMarketUrl(Context context) {
		return "market://details?id=" + context.getPackageName();
	}

	/**
	 * Opens the address in the in-app browser (MCInAppWebView) or in another app.
	 */
	static void openUrl(Activity activity, String url, boolean inApp) {
		if (inApp) {
			MCInAppWebView webView = new MCInAppWebView(activity);
			webView.setActivity(activity);
			// JavaScript is enabled for whatever page is loaded.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(url);
			webView.show();
		} else {
			// Throws ActivityNotFoundException when no app handles the address.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	/**
	 * A share intent from the widget JSON's "shareSubject" and "shareText", or null when there is
	 * no text to share.
	 */
	static Intent shareJsonToShareIntent(JSONObject json) {
		String text = json.optString("shareText", "");
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, json.optString("shareSubject", ""));
		share.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(share, json.optString("shareTitle", "Share"));
		// NEW_TASK lets the chooser start from a non-activity context.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return chooser;
	}

	/** The file name to store a download under: the address's last segment, else its md5. */
	static String urlToFileName(String url) {
		String name = Uri.parse(url).getLastPathSegment();
		return TextUtils.isEmpty(name) ? md5(url) : name;
	}
}

package com.ironsource.mobilcore;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bridge the offer wall's flow page calls through MCWebChromeClient: each public method is
 * called by its name, with the page's JSON params as arguments.
 */
class Utils {
	private static final String FLOW = "OfferWall";
	private static final String FLOW_NAME = "offerWall";

	private final String mToken;
	private final Activity mActivity;
	private final WebView mWebView;
	private final ConfirmationResponse mListener;
	private boolean mShouldDownloadOfferwallAssets;
	private Dialog mDialog;

	public Utils(String token, Activity activity, WebView webView, ConfirmationResponse listener) {
		mToken = token;
		mActivity = activity;
		mWebView = webView;
		mListener = listener;
	}

	/** True when the page runs only to fetch new offer wall assets, not to be shown. */
	public void setShouldDownloadOfferwallAssets(boolean shouldDownload) {
		mShouldDownloadOfferwallAssets = shouldDownload;
	}

	/** The offers feed ({"ads": [...]}). */
	public String getFeed() {
		return OfferWallManager.getInstance().getOfferwallJson(false);
	}

	/** Shows the page as a full-screen wall and reports the impression. Back closes it. */
	public void showOfferwall() {
		// A page run only to fetch assets is never shown, and a second call while the wall is up
		// does nothing.
		if (mShouldDownloadOfferwallAssets || mDialog != null) {
			return;
		}
		OfferWallManager.getInstance().setOfferWallIsShowing(true);
		mDialog = new Dialog(mActivity, android.R.style.Theme_NoTitleBar);
		mDialog.setContentView(mWebView);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Back is reported first, then the wall closes and the listener gets BACK.
				reportOffers(ReportingConsts.REPORT_OFFERWALL_BACK_PRESSED);
				close(ConfirmationResponse.TYPE.BACK);
			}
		});
		mDialog.show();
		reportOffers(ReportingConsts.REPORT_OFFERWALL_IMPRESSION);
	}

	/** The user turned the wall down. */
	public void closeOfferwall() {
		reportOffers(ReportingConsts.REPORT_OFFERWALL_NO_THANKS);
		close(ConfirmationResponse.TYPE.DECLINE);
	}

	/**
	 * The user took an offer (a feed entry): a market address opens the store, an ApkDownload
	 * offer is downloaded, any other address is opened.
	 */
	public void offerClicked(JSONObject offer) {
		OffersList clicked = new OffersList();
		clicked.parseJsonOffers(new JSONArray().put(offer));
		OfferEntity entity = clicked.get(0);
		String url = entity.getUrl();
		if (url.contains("//play.google.com")) {
			url = "market://details?id=" + url.substring(url.indexOf("id=") + 3);
		}
		// Only non-market ApkDownload offers are downloaded. All others are reported and opened.
		if (!url.startsWith("market://") && DownloadManagerHandler.STRING_APK_DOWNLOAD_TYPE.equals(entity.getType())) {
			DownloadManagerHandler handler = DownloadManagerHandler.getInstance();
			// Running downloads are keyed by app name, so a repeat click only shows a toast.
			if (handler.isDownloadingApp(entity.getName())) {
				Toast.makeText(mActivity, DownloadManagerHandler.STRING_APK_ALREADY_DOWNLOADING_TOAST_TEXT, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mActivity, DownloadManagerHandler.STRING_APK_DOWNLOAD_TOAST_TEXT, Toast.LENGTH_LONG).show();
				handler.downloadFileToInternalStorage(url, entity.getName(), entity.getImgPath(), entity.asJson(),
						FLOW, -1L, true, FLOW_NAME);
			}
		} else {
			Intent report = newReportIntent(ReportingConsts.OPEN_REPORT);
			report.putExtra(ReportingConsts.EXTRA_RES, "S");
			report.putExtra(ReportingConsts.EXTRA_OFFER, entity.asJson());
			mActivity.startService(report);
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		// Every click ends the wall with AGREED, whichever path ran.
		close(ConfirmationResponse.TYPE.AGREED);
	}

	/** Shows an offer in a dialog of two HTML parts; its answer goes to the listener. */
	public void showDialogOffer(String topContent, String buttonsContent) {
		new DialogOffer(mActivity, topContent, buttonsContent, mListener).showOffer();
	}

	public void downloadAndStoreFile(String fileUrl, String fileName, boolean isFeedFile) {
		if (mShouldDownloadOfferwallAssets) {
			// Pages run to be shown cannot trigger asset downloads.
			OfferWallManager.getInstance().downloadAndStoreFile(fileUrl, fileName, isFeedFile);
		}
	}

	public void notifyRequstedAllAssets() {
		if (mShouldDownloadOfferwallAssets) {
			OfferWallManager.getInstance().notifyRequstedAllAssets();
		}
	}

	private void close(ConfirmationResponse.TYPE answer) {
		// Works when no dialog is up. The showing flag is cleared and the listener told in either
		// case.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		OfferWallManager.getInstance().setOfferWallIsShowing(false);
		if (mListener != null) {
			mListener.onConfirmation(answer);
		}
	}

	private void reportOffers(int reportType) {
		Intent report = newReportIntent(reportType);
		OffersList offers = new OffersList();
		try {
			// A missing or unparsable feed leaves the list empty, and the report is still sent.
			offers.parseJsonOffers(new JSONObject(getFeed()).getJSONArray("ads"));
		} catch (Exception e) {
			Logger.log("Utils | no offers to report: " + e.getLocalizedMessage(), 55);
		}
		report.putExtra(ReportingConsts.EXTRA_OFFERS, offers.toString());
		mActivity.startService(report);
	}

	private Intent newReportIntent(int reportType) {
		Intent report = new Intent(mActivity, MobileCoreReport.class);
		report.putExtra("1%dns#ge1%dk1%do1%dt", mToken);
		report.putExtra("s#ge1%dp1%dys#gT1%dt1%dr1%do1%dps#ge1%dr", reportType);
		report.putExtra(ReportingConsts.EXTRA_FLOW, FLOW);
		report.putExtra(ReportingConsts.EXTRA_FLOW_NAME, FLOW_NAME);
		return report;
	}
}

/*
 * Keeps one shared record of the apps being downloaded and starts the MobileCoreReport service,
 * which runs downloads and sends open reports. init must run before any other method, because it
 * stores the context and token and creates the in-progress list. downloadFileToInternalStorage
 * records an app name and starts the service only when that name is not already recorded.
 * removeDownloadedApp or clearDownloads frees a name so it can be downloaded again. report sends
 * the stored token together with the flow name saved by the most recent download call.
 */
package com.ironsource.mobilcore;

import android.content.Context;
import android.content.Intent;

class DownloadManagerHandler {
	protected static final String STRING_APK_DOWNLOAD_TYPE = "ApkDownload";
	protected static final String STRING_APK_DOWNLOAD_TOAST_TEXT = "The app will be downloaded to your device shortly";
	protected static final String STRING_APK_ALREADY_DOWNLOADING_TOAST_TEXT = "Already downloading apk";
	protected static final String STRING_APK_DOWNLOAD_SP_PREFIX = "isDownloading_";
	protected static final int APK_DOWNLOAD_PROGRESS_DELAY_TIME = 2;

	/**
	 * Created on the first getInstance call and then returned by every later call.
	 */
	private static DownloadManagerHandler mInstance = null;
	private Context mContext;
	private String mToken;
	private String mFlowName;
	private DownloadList mDownloadsInProgress;

	public static DownloadManagerHandler getInstance() {
		if (mInstance == null) {
			mInstance = new DownloadManagerHandler();
		}
		return mInstance;
	}

	private DownloadManagerHandler() {

	}

	/**
	 * Calling init again replaces the in-progress list with an empty one, so earlier download
	 * records are dropped.
	 */
	public void init(Context context, String token) {
		mContext = context;
		mToken = token;
		mDownloadsInProgress = new DownloadList();
	}

	/**
	 * Download the file
	 *
	 * @param downloadUrl
	 *            Url to query for download
	 * @param appName
	 *            Name of the app
	 * @param appImg
	 *            - name of the app image
	 * @param offerString
	 *            - offer data
	 * @param flow
	 *            - flow id
	 * @param downloadQueueId
	 *            - queue id of the download
	 * @param isApkDownload
	 *            - Is it APK download or a GP redirect
	 * @param flowName
	 *            - flow name
	 */
	public void downloadFileToInternalStorage(String downloadUrl, String appName, String appImg, String offerString, String flow, long downloadQueueId,
			boolean isApkDownload, String flowName) {

		Logger.log("downloadFileToInternalStorage started", 55);
		// Saved before the duplicate check, so a call for an app that is already downloading still
		// changes the flow name that report sends.
		mFlowName = flowName;

		// Guards against starting a second download for the same app name while an earlier one is
		// still recorded.
		if (!isDownloadingApp(appName)) {
			Logger.log("downloadFileToInternalStorage | isDownloadingApp (" + appName + ") = false", 55);

			// The entry is added before the service starts and stays until removeDownloadedApp or
			// clearDownloads removes it, even if the download fails.
			mDownloadsInProgress.add(new Download(appName, Download.DOWNLOAD_START));

			Logger.log("Started downloadFileTo..", 55);
			// The file name comes from the download URL, so the service gets the URL and the name
			// to save it under as separate extras.
			String fileName = MCUtils.urlToFileName(downloadUrl);
			Intent reporterIntent = new Intent(mContext, MobileCoreReport.class);
			reporterIntent.putExtra("extra_service_type", MobileCoreReport.TYPE_DOWNLOAD);
			reporterIntent.putExtra("com.ironsource.mobilcore.extra_download_url", downloadUrl);
			reporterIntent.putExtra("com.ironsource.mobilcore.extra_download_filename", fileName);
			reporterIntent.putExtra("com.ironsource.mobilcore.extra_download_appname", appName);
			reporterIntent.putExtra("com.ironsource.mobilcore.extra_is_apk_download", isApkDownload);
			reporterIntent.putExtra("com.ironsource.mobilcore.extra_download_app_img_name", appImg);

			reporterIntent.putExtra("1%dns#ge1%dk1%do1%dt", mToken);
			reporterIntent.putExtra(ReportingConsts.EXTRA_FLOW, flow);
			reporterIntent.putExtra(ReportingConsts.EXTRA_FLOW_NAME, flowName);

			reporterIntent.putExtra(ReportingConsts.EXTRA_OFFER, offerString);
			reporterIntent.putExtra("com.ironsource.mobilcore.extra_download_queue_id", downloadQueueId);

			// The download itself runs inside the MobileCoreReport service; this method returns
			// without waiting for it.
			mContext.startService(reporterIntent);
		} else {
			Logger.log("downloadFileToInternalStorage | isDownloadingApp (" + appName + ") = true", 55);
		}

	}

	public boolean isDownloadingApp(String appName) {
		return mDownloadsInProgress.containsDownloadName(appName);
	}

	/**
	 * Removes only the first entry whose id equals appName and returns whether one was found; a
	 * null appName returns false.
	 */
	public boolean removeDownloadedApp(String appName) {
		// The list holds Download objects, so match by their id
		for (int i = 0; i < mDownloadsInProgress.size(); i++) {
			if (appName != null && appName.equals(mDownloadsInProgress.get(i).mId)) {
				mDownloadsInProgress.remove(i);
				return true;
			}
		}
		return false;
	}

	public void clearDownloads() {
		Logger.log("DownloadManagerHandler | clearing downloads from mDownloadsInProgress", 55);
		mDownloadsInProgress.clear();
	}

	/**
	 * The flow extra is the flow name of the last download that was started.
	 */
	public void report(String offer, String code) {
		Intent reporterIntent = new Intent(mContext, MobileCoreReport.class);

		reporterIntent.putExtra("1%dns#ge1%dk1%do1%dt", mToken);
		reporterIntent.putExtra("s#ge1%dp1%dys#gT1%dt1%dr1%do1%dps#ge1%dr", ReportingConsts.OPEN_REPORT);
		reporterIntent.putExtra(ReportingConsts.EXTRA_FLOW, mFlowName);
		reporterIntent.putExtra(ReportingConsts.EXTRA_RES, code);
		reporterIntent.putExtra(ReportingConsts.EXTRA_OFFER, offer);
		reporterIntent.putExtra("1%dns#ge1%dk1%do1%dt", mToken);
		mContext.startService(reporterIntent);
	}
}

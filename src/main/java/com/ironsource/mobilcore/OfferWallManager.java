/*
 * Keeps the offer wall's local web assets and feed up to date and runs its flow page in a web
 * view. init creates a main and a temp folder under the app's files dir, copies bundled fallback
 * files into the main folder unless a preference says that was done, then fetches the flow page
 * into temp and runs it from there. Files requested through downloadAndStoreFile are fetched on
 * background tasks into temp and tracked in a shared map; once notifyRequstedAllAssets has been
 * called and every tracked request has succeeded, the temp folder replaces the main one. The
 * current feed file name and the fetch outcome persist in shared preferences, and getOfferwallJson
 * and runFlowHtml read from the main folder.
 */
package com.ironsource.mobilcore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton whose plain fields are touched from the UI thread, AsyncTask workers and
 * a plain worker thread; only the download map is a concurrent collection.
 */
class OfferWallManager {
	private static final String ASSETS_FILE_DIR_NAME = "offerwall_assets";
	/**
	 * Downloads land here first and the whole folder is later renamed over ASSETS_FILE_DIR_NAME,
	 * so the flow page, feed and images keep the same relative layout in both.
	 */
	private static final String TEMP_ASSETS_FILE_DIR_NAME = "temp_offerwall_assets";
	private static final String FILE_NAME_OFFER_WALL_FLOW_HTML = "offerwall_flow.html";
	/**
	 * Resolved by Class.getResourceAsStream relative to MobileCore's package, so the bundled files
	 * sit in a fallback folder beside that class.
	 */
	private static final String FALLBACK_FILE_PATH = "fallback/";
	private static final String FALLBACK_FILE_NAME_FLOW = "offerwall_flow.html";
	private static final String FALLBACK_FILE_NAME_OFFERS = "offerwall_feed_json.json";
	private static final String FALLBACK_FILE_NAME_ZIP = "offerwall.zip";
	private static final String FLOW_NAME = "offerWall";

	private static final String PREF_NAME_FALLBACK_SET_SUCCESSFULLY = "fallbackSetSuccessfully";
	/**
	 * Holds the bare name of the feed JSON inside the main folder; readers fall back to the
	 * bundled feed name when it is unset.
	 */
	private static final String PREF_NAME_CURRENT_FEED_JSON_FILE_NAME = "currentFeedJsonFileName";

	private SharedPreferences mPrefs;

	/**
	 * Gate for the readiness check: until notifyRequstedAllAssets sets it, finished downloads are
	 * only recorded and nothing is moved. Nothing here clears it, so every later completion
	 * rechecks.
	 */
	private boolean mNotifyRequstedAllAssetsWasCalled = false;

	private Activity mActivity;
	private String mToken;
	private String mMainAssetsPath;
	private String mTempAssetsPath;

	// Flag indicating whether init was called.
	private boolean mWasInit;
	/**
	 * Set by init right after the fallback step, before any web fetch ends, so it signals that
	 * some local assets exist, not that fresh ones arrived.
	 */
	private boolean mOfferwallIsReady = false;
	/**
	 * Raised by setAllowMultipleOfferwallsOfferwall and dropped again two seconds later.
	 */
	private boolean mAllowMultipleOfferwalls = false;

	// filled from the main thread and from the feed and fallback workers
	private Map<String, Pair<Boolean, Boolean>> mFilesToDownloadMap;

	/**
	 * Millisecond start of the web load; set to -1 when a readiness round closes, so reportTime
	 * does not send the same interval twice.
	 */
	private long mStartTime;

	// flag this as true, after you call show offerwall, so we wont replace the files in middle of downloading process, if the assets arrive soon after displaying the offerwall
	private boolean mIsShowingOfferwall;

	private static OfferWallManager sInstance;


	private OfferWallManager() {
		mIsShowingOfferwall = false;
		mWasInit = false;
	}

	/**
	 * Lazily creates the single instance; synchronized so two first callers on different threads
	 * can't build two.
	 */
	public static synchronized OfferWallManager getInstance() {
		if (sInstance == null) {
			sInstance = new OfferWallManager();
		}
		return sInstance;
	}

	public boolean getAllowMultipleOfferwalls() {
		return mAllowMultipleOfferwalls;
	}

	/**
	 * The Handler binds to the calling thread's Looper, so this must run on a thread that has one,
	 * normally the UI thread. Each true call posts its own reset, so an earlier post can clear a
	 * flag raised again in between.
	 */
	public void setAllowMultipleOfferwallsOfferwall(boolean isShowing) {
		mAllowMultipleOfferwalls = isShowing;
		Logger.log("Offerwall | setIsShowingOfferwall | isShowing: " + isShowing, 55);
		if (isShowing) {
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					mAllowMultipleOfferwalls = false;
				}
			}, 2000);
		}
	}

	public boolean isLocalOfferWallReady() {
		return mOfferwallIsReady;
	}

	public String getOfferwallAssetsPath() {
		return mMainAssetsPath;
	}

	/**
	 * Runs once; later calls return at once even with another activity or token. The fallback step
	 * blocks the caller until the bundled files are copied, so the main folder has usable assets
	 * before the web fetch starts.
	 */
	public void init(Activity activity, String token) {
		if (mWasInit) {
			return;
		}

		mWasInit = true;
		
		mActivity = activity;
		mToken = token;
		mPrefs = getSharedPrefs(mActivity);

		// true clears the temp folder fully, flow page included, while the main folder keeps
		// whatever an earlier run left.
		initReset(true);

		// The preference survives restarts, so the bundled copy runs only until one commit of the
		// flag succeeds.
		boolean fallbackSetSuccessfully = mPrefs.getBoolean(PREF_NAME_FALLBACK_SET_SUCCESSFULLY, false);
		if (!fallbackSetSuccessfully) {
			Logger.log("offerwall | setting fallback assets", 55);
			setFallbackOfferwallAssets();
		} else {
			Logger.log("offerwall | has local offerwall assets", 55);
		}

		mOfferwallIsReady = true;
		loadOfferWallFromWeb();

	}

	/**
	 * Starts a new download round: a fresh map drops all tracked requests, main is created if
	 * missing and left as is, and temp is created or emptied. With deleteFlowFile false the temp
	 * flow page is spared and then overwritten by the main one. It must run again after a move,
	 * since the rename leaves no temp folder for the next downloads.
	 */
	public void initReset(boolean deleteFlowFile) {
		mFilesToDownloadMap = new ConcurrentHashMap<String, Pair<Boolean, Boolean>>();
		Logger.log("initReset | mFilesToDOwnloadMap print: " + mFilesToDownloadMap.toString(), 55);
		if (mFilesToDownloadMap.isEmpty()) {
			mMainAssetsPath = createFolderInFilesDir(ASSETS_FILE_DIR_NAME, false, deleteFlowFile);
			mTempAssetsPath = createFolderInFilesDir(TEMP_ASSETS_FILE_DIR_NAME, true, deleteFlowFile);
			if (!deleteFlowFile) {
				keepOfferWallHtmlFile();
			}

		} else {
			Logger.log("initReset | mFilesToDownloadMap is not empty! not performing initReset.", 55);
		}
	}

	/**
	 * Each name is requested once per round: a name already in the map is skipped once init has
	 * run. The name must resolve strictly inside the temp folder, so names like "../x" are
	 * refused.
	 */
	public void downloadAndStoreFile(final String fileUrl, final String fileName, final boolean isFeedFile) {
		Logger.log("downloadAndStoreFile | mWasInit = " + mWasInit + " mFilesToDownloadMap contained filename = " + mFilesToDownloadMap.containsKey(fileName), 55);
		if (mFilesToDownloadMap.containsKey(fileName) && mWasInit) {
			Logger.log("downloadAndStoreFile | mFilesToDownloadMap is not empty, not downloading file " + fileName, 55);
		} else if (!TextUtils.isEmpty(fileUrl) && !TextUtils.isEmpty(fileName) && isPathInsideDir(mTempAssetsPath, fileName)) {
			Logger.log("offerwall | downloadAndStoreFile() offerwall file name is: " + fileName, 55);

			// add file as requested
			mFilesToDownloadMap.put(fileName, new Pair<Boolean, Boolean>(false, false));

			AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					boolean isZipFile = false;
					boolean success;

					// The extension test needs a dot after the first character: "pack.zip" gives i
					// = 4 and extension "zip", while ".zip" gives i = 0 and is stored as a plain
					// file.
					int i = fileName.lastIndexOf('.');
					if (i > 0) {
						String extension = fileName.substring(i + 1);
						if (extension.equals("zip")) {
							isZipFile = true;
						}
					}

					// downloadAndSaveImages queues a pending entry for every image before this
					// task returns, so the feed's own completion can't let the readiness check
					// pass while its images are still loading.
					if(isFeedFile){
						success = getAndProcessFeedFile(fileUrl, fileName);
						if(success){
							downloadAndSaveImages(fileName);
						}
					} else {
						if (isZipFile) {
							success = getZipFileAndExtractToTempDir(fileUrl, fileName);
						} else {

							success = getFileAndStoreToTempDir(fileUrl, fileName);
						}
					}

						return success;
					}

				@Override
				protected void onPostExecute(Boolean success) {
					// first means the request finished and second that it succeeded; a failure
					// still counts as finished but makes the readiness check discard the whole
					// round.
					if (success) {
						// file is downloaded and stored to temp assets dir successfully
						mFilesToDownloadMap.put(fileName, new Pair<Boolean, Boolean>(true, true));
					} else {
						mFilesToDownloadMap.put(fileName, new Pair<Boolean, Boolean>(true, false));
					}

					checkIfOfferwallIsReadyIfNeeded();
				}
			};
			// From API 11 plain execute runs tasks one at a time on a serial executor, so the
			// thread pool is chosen to let downloads run in parallel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				asyncTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			} else {
				asyncTask.execute((Void[]) null);
			}

		} else {
			// bad arguments. shouldn't happen
			Logger.log("offerwall | downloadAndStoreFile() called with invalid value(s). fileUrl:" + fileUrl + " , fileName:" + fileName, 55);
		}
	}

	/**
	 * Shows the flow page from the main folder, which holds the last moved-in assets or the
	 * bundled fallback, with asset downloading off.
	 */
	public void runFlowHtml(final Activity activity, final ConfirmationResponse listener) {
		runFlowHtmlFromPath(activity, mMainAssetsPath, false, listener);
	}


	/**
	 * Call after the last downloadAndStoreFile of a round; from then on the round completes as
	 * soon as every tracked request has finished.
	 */
	public void notifyRequstedAllAssets() {
		this.mNotifyRequstedAllAssetsWasCalled = true;
		checkIfOfferwallIsReadyIfNeeded();

	}

	/**
	 * Reads the feed named in preferences from the main folder, joining its lines with no
	 * separators; any read error is reported and yields an empty string. With addApostrophes, a
	 * feed {"ads":[]} comes back as '{"ads":[]}'.
	 */
	public String getOfferwallJson(boolean addApostrophes) {
		String feedStr = "";

		// With no stored name the bundled feed name is used, which matches what the fallback step
		// copied into main.
		String feedFileName = mPrefs.getString(PREF_NAME_CURRENT_FEED_JSON_FILE_NAME, FALLBACK_FILE_NAME_OFFERS);
		String offerwallJsonFileName =  mMainAssetsPath + "/" + feedFileName;

		if (!TextUtils.isEmpty(offerwallJsonFileName)) {
			FileInputStream fis;
			try {
				fis = new FileInputStream(offerwallJsonFileName);
				feedStr = inputStreamToString(fis);
			} catch (Exception e) {
				MCUtils.reportError(mActivity, OfferWallManager.class.getName(), e);
				Logger.log("Error: " + e.getLocalizedMessage(), 2);
			}
		} else {
			Logger.log("getOfferwallJson | called when offerwall json file name was not set", 55);
		}

		if (addApostrophes) {
			feedStr = "\'" + feedStr + "\'";
		}

		return feedStr;
	}

	/**
	 * Copies the flow page, the feed and the zip from bundled resources into main, then names the
	 * bundled feed as current and commits the done flag. Errors inside each copy are only
	 * reported, so the flag is set once the three calls return, whatever they did. If the join is
	 * interrupted, init goes on while the worker may still be copying.
	 */
	private void setFallbackOfferwallAssets() {
		Thread worker = new Thread(new Runnable() {

			@Override
			public void run() {
				loadAndStoreFallbackFile(FALLBACK_FILE_NAME_FLOW, false);
				loadAndStoreFallbackFile(FALLBACK_FILE_NAME_OFFERS, false);
				loadAndStoreFallbackFile(FALLBACK_FILE_NAME_ZIP, true);
				setOfferwallFeedJsonFileName(FALLBACK_FILE_NAME_OFFERS);
				mPrefs.edit().putBoolean(PREF_NAME_FALLBACK_SET_SUCCESSFULLY, true).commit();
			}
		});

		worker.setPriority(Thread.MAX_PRIORITY);
		worker.start();
		// The slider's inline apps read the feed right after init, so wait for the copy to end.
		try {
			worker.join();
		} catch (InterruptedException e) {
			Logger.log("offerwall | interrupted while setting fallback assets", 55);
		}
	}

	/**
	 * gets the offerwall flow html from the server and puts it in the temp dir. It then runs the file.
	 */
	public void loadOfferWallFromWeb() {
		// Start of the interval that reportTime measures once the round's assets are moved into
		// place.
		mStartTime = System.currentTimeMillis();

		AsyncTask<Void, Void, Boolean> fetchGeneralTask = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				String url = MCUtils.getFlowUrl(mActivity, FLOW_NAME);
				// Saved into temp, not main, so the page in main stays untouched until a full
				// round is moved in.
				return getFileAndStoreToTempDir(url, FILE_NAME_OFFER_WALL_FLOW_HTML);
			}

			@Override
			protected void onPostExecute(Boolean success) {
				if (success) {
					Logger.log("offerwall | got flow file from web successfully", 55);

					// Runs the new page straight from temp with shouldDownloadOfferwallAssets set
					// and no listener.
					runFlowHtmlFromPath(mActivity, mTempAssetsPath, true, null);
				} else {
					// Nothing else happens here; main keeps its earlier or fallback page.
					Logger.log("offerwall | failed to get flow file from web. use fallback", 55);
				}

			}
		};

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			fetchGeneralTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		} else {
			fetchGeneralTask.execute((Void[]) null);
		}
	}

	/**
	 * Stores the body under fileName in temp only on HTTP 200; any other status or exception
	 * returns false, and an exception mid-write can leave a partial file behind.
	 */
	private boolean getFileAndStoreToTempDir(final String fileUrl, final String fileName) {
		boolean success = false;

		try {

			HttpClient httpClient = MCUtils.getHttpClient();
			HttpGet httpGet = new HttpGet(fileUrl);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				File file = new File(mTempAssetsPath, fileName);
				FileOutputStream fos = new FileOutputStream(file);
				httpResponse.getEntity().writeTo(fos);
				fos.close();

				success = true;
			} else {
				Logger.log("OWmanager getFileAndStoreToTempDir | httpResponse is not OK!", 55);
				Logger.log("OWmanager getFileAndStoreToTempDir | httpResponse:  " + httpResponse.getStatusLine().getStatusCode(), 55);
			}
		} catch (Exception e) {
			MCUtils.reportError(mActivity, OfferWallManager.class.getName(), e);
			Logger.log("Error: " + e.getLocalizedMessage(), 2);
		}
		return success;
	}

	/**
	 * Succeeds only when the body parses as a JSON object with a non-empty "ads" array; a feed
	 * without that array throws inside the try and is reported. The raw body is written to temp
	 * before parsing, so a rejected feed still leaves its file there, and on success the name
	 * becomes the current feed name at once, before any move.
	 */
	private boolean getAndProcessFeedFile(final String fileUrl, final String fileName) {
		try {
			StringBuilder builder = new StringBuilder();
			HttpClient client = MCUtils.getHttpClient();
			URI uri = new URI(fileUrl.replace(" ", "%20"));
			HttpGet httpGet = new HttpGet(uri);

			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();

			if (statusCode == HttpURLConnection.HTTP_OK) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				reader.close();

				File file = new File(mTempAssetsPath, fileName);
				BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
				bufferedWriter.write(builder.toString());
				bufferedWriter.close();

				JSONObject jsonFeed = new JSONObject(builder.toString());

				if(jsonFeed.optJSONArray("ads").length() > 0) {
					setOfferwallFeedJsonFileName(fileName);
					return true;
				}
			}

		} catch (Exception e) {
			MCUtils.reportError(mActivity, OfferWallManager.class.getName(), e);
			Logger.log("Error: " + e.getLocalizedMessage(), 2);
			return false;
		}
		return false;
	}

	/**
	 * Streams the archive into temp under fileName, then hands it to ZipUtils with temp as the
	 * target; success needs both a 200 response and a true result from ZipUtils.
	 */
	private boolean getZipFileAndExtractToTempDir(final String fileUrl, final String fileName) {
		boolean success = false;

		try {

			HttpClient httpClient = MCUtils.getHttpClient();
			HttpGet httpGet = new HttpGet(fileUrl);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = httpResponse.getEntity().getContent();
				File file = new File(mTempAssetsPath, fileName);
				FileOutputStream fos = new FileOutputStream(file);
				Logger.log("" + inputStream.available(), 55);
				// Bytes are read one at a time into a 512-byte buffer written out each time it
				// fills; the final write sends the remainder, so 1300 bytes go out as 512, 512 and
				// 276.
				ByteArrayBuffer buf = new ByteArrayBuffer(512);
				int c = -1;
				while ((c = inputStream.read()) != -1) {
					buf.append((byte) c);
					if (buf.isFull()) {
						fos.write(buf.toByteArray());
						fos.flush();
						buf.clear();
					}
				}
				fos.write(buf.toByteArray());
				fos.close();
				inputStream.close();
				boolean zipToInternalMemorySuccess = ZipUtils.zipFileToInternalMemory(mTempAssetsPath, file);
				if (zipToInternalMemorySuccess) {
					success = true;
				}
			}
		} catch (Exception e) {
			MCUtils.reportError(mActivity, OfferWallManager.class.getName(), e);
			Logger.log("Error: " + e.getLocalizedMessage(), 2);
		}
		return success;
	}

	/**
	 * Acts only after notifyRequstedAllAssets. The loop stops at the first unfinished entry and
	 * records any finished failure it passes. Three outcomes follow: any pending request means
	 * return and wait; all finished with at least one failure means clear the map and keep main as
	 * is; all succeeded, or an empty map, means move temp over main.
	 */
	private void checkIfOfferwallIsReadyIfNeeded() {
		if (mNotifyRequstedAllAssetsWasCalled) {

			// check that all the files have been downloaded. if a file failed we still consider it as download finished.
			boolean allAssetsRequestsFinished = true;
			boolean downloadedSuccesfully = true;
			for (Pair<Boolean, Boolean> pair : mFilesToDownloadMap.values()) {
				if (!pair.first) {
					allAssetsRequestsFinished = false;
					break;
				} else {
					if(pair.second == false){
						downloadedSuccesfully = false;
					}
				}
			}
			if(downloadedSuccesfully || !allAssetsRequestsFinished){
				String feedFileName = mPrefs.getString(PREF_NAME_CURRENT_FEED_JSON_FILE_NAME, FALLBACK_FILE_NAME_OFFERS);
				// Waits while any request is pending; an empty stored feed name also stops the
				// move.
				if (!allAssetsRequestsFinished || TextUtils.isEmpty(feedFileName)) {
					return;
				}

				if (mPrefs == null) {
					mPrefs = getSharedPrefs(mActivity);
				}

				// While the wall is on screen and an earlier fetch succeeded, main is not swapped
				// under the visible page; the new files stay in temp, the map is cleared and the
				// round ends without a report.
				if (mIsShowingOfferwall && (mPrefs.getBoolean("com.ironsource.mobilecore.prefs_offerwall_fetch", false))) {
					Logger.log("offerwall | already showing offerwall, not replacing resources in mainDir", 55);
					mFilesToDownloadMap.clear();
					return;
				}

				boolean success = moveTempAssetsToMainDir();

				// The stored result feeds the on-screen check above: after a failed move, the next
				// round may replace main even while the wall is showing.
				mPrefs.edit().putBoolean("com.ironsource.mobilecore.prefs_offerwall_fetch",
						success).commit();
				if (success) {
					Logger.log("offerwall | fetcehd offerwall assets + offerwall feed json name was set. offerwall ready for use", 55);
					if (this.mStartTime != -1) {
						reportTime();
					}
				}
			} else {
				mFilesToDownloadMap.clear();
				return;
			}

			// Closes the round; the -1 start time keeps a second pass from reporting the same
			// interval.
			mFilesToDownloadMap.clear();
			mStartTime = -1;
		}
	}

	/**
	 * Sends the milliseconds elapsed since mStartTime to the MobileCoreReport service, with the
	 * flow name and two more extras under encoded keys carrying the open-report constant and the
	 * token.
	 */
	private void reportTime() {
		long timeElapsed = System.currentTimeMillis() - mStartTime;
		Intent reportIntent = new Intent(mActivity, MobileCoreReport.class);
		reportIntent.putExtra(ReportingConsts.EXTRA_OFFERWALL_TIMER, timeElapsed);
		reportIntent.putExtra(ReportingConsts.EXTRA_FLOW_NAME, "OfferWallTimer");
		reportIntent.putExtra("s#ge1%dp1%dys#gT1%dt1%dr1%do1%dps#ge1%dr", ReportingConsts.OPEN_REPORT);
		reportIntent.putExtra("1%dns#ge1%dk1%do1%dt", mToken);
		mActivity.startService(reportIntent);
	}

	/**
	 * Creates folder in app files dir for assets (zipped files, images, json feed and flow html file)
	 * @param clearIfExists if true, will clear any existing files in the directory
	 * @param deleteFlowFile if false, the flow html file is kept when clearing
	 * @return the path.
	 */
	private String createFolderInFilesDir(String dirName, boolean clearIfExists, boolean deleteFlowFile) {
		// mkdir makes one level only, which suffices because the files dir already exists; the
		// path is returned even if creation fails.
		String fullPath = mActivity.getFilesDir().getPath() + "/" + dirName;

		File file = new File(fullPath);
		if (!file.exists()) {
			file.mkdir();
		} else if (clearIfExists) {
			deleteOrClearDirRecursive(file, false, deleteFlowFile);
		}
		return fullPath;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void runFlowHtmlFromPath(Activity activity, String path, boolean shouldDownloadOfferwallAssets, ConfirmationResponse listener) {
		Logger.log("Offerwall | runFlowHtmlFromPath | mWasInit: " + mWasInit, 55);
		if (!mWasInit) {
			setAllowMultipleOfferwallsOfferwall(false);
		} else {

			String baseUrl = "http://wwww.dummyurl.com";
			MCWebView webview = new MCWebView(mActivity);

			MCWebChromeClient webChromeClient = new MCWebChromeClient(mToken, activity, baseUrl, webview, listener);

			// Tells the page's helper whether this run should fetch offer wall assets; only the
			// run from loadOfferWallFromWeb passes true.
			webChromeClient.getUtils().setShouldDownloadOfferwallAssets(shouldDownloadOfferwallAssets);

			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setSupportMultipleWindows(false);
			webview.clearCache(true);
			webview.setWebChromeClient(webChromeClient);
			webview.getSettings().setSupportZoom(false);
			webview.setInitialScale(100);
			webview.setHorizontalScrollBarEnabled(false);
			String localUrl = "file://"+path+"/" + FILE_NAME_OFFER_WALL_FLOW_HTML;

			Logger.log("Offerwall | runFlowHtmlFromPath | localUrl: " + localUrl, 55);
			webview.loadUrl(localUrl);
		}
	}

	/**
	 * Deletes the main dir and renames the temp dir to replace it
	 */
	private boolean moveTempAssetsToMainDir() {
		// Main is deleted outright, flow page included, before the rename, so a failed rename
		// returns false with main already gone. After a successful rename no temp folder exists
		// until initReset recreates it.
		File tempDir = new File(mTempAssetsPath);

		File mainDir = new File(mMainAssetsPath);
		deleteOrClearDirRecursive(mainDir, true, true);

		return tempDir.renameTo(mainDir);
	}

	/**
	 * Needed because a move deletes main's flow page: copying it into temp lets a round without a
	 * new page still move in a working one.
	 */
	public void keepOfferWallHtmlFile() {
		Logger.log("moveTempAssetsToMainDir | copying offerwall_flow.html", 55);
		copyFile(new File(mMainAssetsPath, FILE_NAME_OFFER_WALL_FLOW_HTML), new File(mTempAssetsPath, FILE_NAME_OFFER_WALL_FLOW_HTML));
	}

	/**
	 * Streams with a 1 KB buffer; errors are only logged, and a missing source throws before the
	 * target is opened, leaving the target unchanged.
	 */
	private void copyFile(File srcFile, File targetFile) {

		try {

			InputStream in = new FileInputStream(srcFile);
			OutputStream out = new FileOutputStream(targetFile);

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			Logger.log("File copied.", 55);
		} catch (FileNotFoundException ex) {
			Logger.log("copyFile Error: " + ex.getMessage() + " in the specified directory.", 55);
		} catch (IOException e) {
			Logger.log("copyFile Error: " + e.getMessage(), 55);
		}
	}

	/**
	 * Clears or deletes directory completely with all its contents.
	 * @param alsoDeleteDir if true, delete the directory too.
	 * @param deleteFlowFile if false, the flow html file is kept.
	 */
	private void deleteOrClearDirRecursive(File fileOrDirectory, boolean alsoDeleteDir, boolean deleteFlowFile) {
		// The flow page is spared at any depth when deleteFlowFile is false; every child is
		// deleted, but the top directory only when alsoDeleteDir is true. A folder still holding a
		// spared page stays, since File.delete fails on a non-empty directory.
		if (fileOrDirectory.getName().equals(FILE_NAME_OFFER_WALL_FLOW_HTML) && !deleteFlowFile) {
			Logger.log("not deleting " + FILE_NAME_OFFER_WALL_FLOW_HTML, 55);

		} else {

			if (fileOrDirectory.isDirectory()) {
				for (File child : fileOrDirectory.listFiles()) {
					deleteOrClearDirRecursive(child, true, deleteFlowFile);
				}
			}

			if (alsoDeleteDir) {
				fileOrDirectory.delete();
			}
		}
	}

	/**
	 * Compares canonical paths so ".." and links are resolved first: with temp at /f/t,
	 * "img/a.png" passes, "../x" resolves to /f/x and fails, and "." resolves to /f/t itself and
	 * fails for lacking the trailing separator.
	 */
	private boolean isPathInsideDir(String dirPath, String fileName) {
		try {
			String base = new File(dirPath).getCanonicalPath();
			String target = new File(dirPath, fileName).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Joins lines with no separators and decodes with the platform default charset.
	 */
	private String inputStreamToString(InputStream inputStream) throws IOException {
		InputStreamReader isr = new InputStreamReader(inputStream);
		BufferedReader reader = new BufferedReader(isr);
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		reader.close();
		return sb.toString();
	}

	@SuppressLint("InlinedApi")
	private SharedPreferences getSharedPrefs(Context context) {
		SharedPreferences sp;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			sp = context.getSharedPreferences("1%dss#gfs#ge1%dr1%dps#g_s#gds#ge1%drs#gas#ghs#gSs#g_s#ge1%dr1%dos#gCs#ge1%dls#gis#gb1%do1%dm", Context.MODE_MULTI_PROCESS);
		} else {
			sp = context.getSharedPreferences("1%dss#gfs#ge1%dr1%dps#g_s#gds#ge1%drs#gas#ghs#gSs#g_s#ge1%dr1%dos#gCs#ge1%dls#gis#gb1%do1%dm", Context.MODE_PRIVATE);
		}
		return sp;
	}

	/**
	 * Sets the offerwall feed file name (by default offerwall_feed_json.json)
	 */
	private void setOfferwallFeedJsonFileName(String offerwallFeedJsonFileName) {

		// commit writes synchronously, so the readiness check right after sees the new name; that
		// check may run on a worker thread, since the feed and fallback workers call this.
		mPrefs.edit().putString(PREF_NAME_CURRENT_FEED_JSON_FILE_NAME, offerwallFeedJsonFileName).commit();
		checkIfOfferwallIsReadyIfNeeded();
	}

	/**
	 * Copies a bundled fallback file into the main assets dir (see the ASSETS_FILE_DIR_NAME field above), extracting it if it is a zip.
	 * @param fileName the file to include
	 */
	private void loadAndStoreFallbackFile(String fileName, boolean isZip) {
		// Relative to MobileCore's package; a missing resource gives a null stream, so the read
		// throws and is reported after an empty output file has been created.
		String fileNameWithPath = FALLBACK_FILE_PATH + fileName;
		InputStream inputStream = null;
		try {
			inputStream = MobileCore.class.getResourceAsStream(fileNameWithPath);
			File filePath = new File(mMainAssetsPath, fileName);
			FileOutputStream outputStream = new FileOutputStream(filePath);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}
			outputStream.flush();
			outputStream.close();
			inputStream.close();
			// The archive is unpacked into main beside the copied zip; ZipUtils' result is not
			// checked here.
			if(isZip){
				ZipUtils.zipFileToInternalMemory(mMainAssetsPath, filePath);
			}
		} catch (Exception e) {

			MCUtils.reportError(mActivity, OfferWallManager.class.getName(), e);
			Logger.log("Error: " + e.getLocalizedMessage(), 2);
		}
	}



	private void downloadAndSaveImages(String jsonFileName) {
		String json = getOfferwallJsonFromTemp(jsonFileName);
		try {
			JSONObject jsonAds = new JSONObject(json);
			JSONArray adsArray = jsonAds.optJSONArray("ads");
			for (int i = 0; i < adsArray.length(); i++) {
				String imgUrl = adsArray.optJSONObject(i).optString("img","");

				if (!TextUtils.isEmpty(imgUrl)) {
					String fileExtention = getExtentionFromUrl(imgUrl);
					Logger.log("OfferWallManager | extention for file is: " + fileExtention, 55);
					String fileName = MCUtils.md5(imgUrl) + fileExtention;
					Logger.log("OfferWallManager | downloadAndSaveImages : going to Download file name: " + fileName + " from: " + imgUrl, 55);

					downloadAndStoreFile(imgUrl, fileName, false);
					adsArray.optJSONObject(i).putOpt("img", "file://"+mMainAssetsPath+"/"+fileName);
				}
			}
			jsonAds.putOpt("ads", adsArray);
			File file = new File(mTempAssetsPath, jsonFileName);
			BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
			bufferedWriter.write(jsonAds.toString());
			bufferedWriter.close();

		} catch (Exception e) {
			MCUtils.reportError(mActivity, OfferWallManager.class.getName(), e);
		}
	}

	private String getExtentionFromUrl(String imgUrl) {
		String sub = imgUrl.substring(imgUrl.lastIndexOf("/")+1,imgUrl.length());
		if (sub.lastIndexOf(".") < 0) {
			return ".png";
		} else {
			return sub.substring(sub.lastIndexOf("."),sub.length());
		}
	}

	/**
	 * Same read as getOfferwallJson but from the temp folder with a caller-given name; read errors
	 * only print a stack trace and yield an empty string.
	 */
	public String getOfferwallJsonFromTemp(String fileName) {
		String feedStr = "";

		String offerwallJsonFileName =  mTempAssetsPath + "/" + fileName;

		if (!TextUtils.isEmpty(offerwallJsonFileName)) {
			FileInputStream fis;
			try {
				fis = new FileInputStream(offerwallJsonFileName);
				feedStr = inputStreamToString(fis);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Logger.log("getOfferwallJson | called when offerwall json file name was not set", 55);
		}
		return feedStr;
	}


	/**
	 * Consulted by the readiness check, which will not replace main while this is true and an
	 * earlier fetch succeeded.
	 */
	protected void setOfferWallIsShowing(boolean isShowing) {
		mIsShowingOfferwall  = isShowing;
	}

	protected boolean getOfferWallIsShowing() {
		return mIsShowingOfferwall;
	}

}

/*
 * Tests MobileCore's init, the offer-wall flow page and its JavaScript bridge, DialogOffer answers
 * and the in-app browser under Robolectric, with a custom WebView shadow. Bridge calls are
 * simulated by passing a method name and a JSON of params and callback to the web view's
 * WebChromeClient.onJsPrompt. The URL the view loads last is then read, because that is where the
 * answer goes. Answers to the ConfirmationResponse listener are collected in arrival order, and
 * reports are read from TestState's record of started services. Before each test, setUp resets
 * that record, builds an activity and runs MobileCore.init, then idles the main looper so posted
 * init work runs.
 */
package com.ironsource.mobilcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MobileCoreTest.RecordingWebView.class)
public class MobileCoreTest {

	/** Remembers the last web view that loaded an address. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Static, so it outlives a test; each test reads it right after showOfferWall, which loads
		 * the flow page and sets it.
		 */
		static WebView last;
		@RealObject
		WebView real;

		@Override
		@Implementation
		protected void loadUrl(String url) {
			last = real;
			// Calling super keeps the base shadow's record of the last loaded URL, which call()
			// and the tests read.
			super.loadUrl(url);
		}
	}

	private Activity activity;
	/**
	 * Tests index into this list by order, so answers.get(1) is the second answer given.
	 */
	private final List<ConfirmationResponse.TYPE> answers = new ArrayList<ConfirmationResponse.TYPE>();
	private final ConfirmationResponse listener = new ConfirmationResponse() {
		@Override
		public void onConfirmation(TYPE type) {
			answers.add(type);
		}
	};

	@Before
	public void setUp() throws Exception {
		TestState.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		MobileCore.init(activity, "DEV_HASH", MobileCore.LOG_TYPE.DEBUG);
		idle(0);
	}

	private static void idle(int millis) {
		// Advances the main looper's clock by the given time and runs what becomes due; 0 runs
		// only tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static Object call(WebView webView, String method, Object... params) {
		try {
			// The prompt's default value is JSON with the params array and a callback method
			// "answer"; the bridge answers by loading javascript:answer(...).
			JSONObject values = new JSONObject().put("params", new JSONArray(params))
					.put("callback", new JSONObject().put("method", "answer"));
			WebChromeClient client = shadowOf(webView).getWebChromeClient();
			// The result receiver ignores completion because the answer is read from the loaded
			// URL instead.
			client.onJsPrompt(webView, "file:///flow", method, values.toString(), new JsPromptResult(new JsResult.ResultReceiver() {
				@Override
				public void onJsResultComplete(JsResult result) {
				}
			}));
			// For getFeed this is javascript:answer({...}); after a call that loads nothing, it is
			// whatever the view loaded before.
			return shadowOf(webView).getLastLoadedUrl();
		} catch (Exception e) {
			// Wraps checked JSON and bridge errors so that a broken call fails the test.
			throw new AssertionError(e);
		}
	}

	@Test
	public void initKeepsTheTokenCopiesTheFallbackAndSendsTheInitReport() throws Exception {
		// getToken returns the plain token while the stored preference differs from it, so the
		// token is not stored as given.
		assertEquals("DEV_HASH", MCUtils.getToken(activity));
		assertNotEquals("DEV_HASH", MCUtils.getSharedPrefs(activity).getString(MCUtils.PREFS_TOKEN, ""));
		// Init copies the bundled fallback flow page, feed and icons into offerwall_assets.
		File assets = new File(activity.getFilesDir(), "offerwall_assets");
		assertTrue(new File(assets, "offerwall_flow.html").isFile());
		assertTrue(new File(assets, "offerwall_feed_json.json").isFile());
		assertTrue(new File(assets, "offerwall/app1.png").isFile());
		// The debug log type lets level 55 through; the production test below shows that
		// production blocks it.
		assertTrue(Logger.isLoggable(55));

		Intent init = null;
		// Keeps the last started service whose type is init.
		for (Intent started : TestState.startedServices()) {
			if (MobileCoreReport.TYPE_INIT.equals(started.getStringExtra("extra_service_type"))) {
				init = started;
			}
		}
		assertNotNull(init);
		MobileCoreReport service = Robolectric.buildIntentService(MobileCoreReport.class, init).create().get();
		// The same init intent run twice gives two init reports, the first flagged as first run
		// and the second not, so the first-run state survives between runs.
		service.onHandleIntent(init);
		service.onHandleIntent(init);
		List<Intent> reports = TestState.reports(TestState.startedServices(), ReportingConsts.REPORT_MOBILECORE_INIT);
		assertEquals("true", reports.get(0).getStringExtra("com.ironsource.mobilcore.MobileCoreReport_extra_first_run"));
		assertEquals("false", reports.get(1).getStringExtra("com.ironsource.mobilcore.MobileCoreReport_extra_first_run"));
		assertEquals("DEV_HASH", reports.get(0).getStringExtra(TestState.TOKEN));
	}

	@Test
	public void productionLogsErrorsOnly() {
		MobileCore.init(activity, "DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION);
		// Under production, level 2 passes while 3 and 55 are blocked.
		assertTrue(Logger.isLoggable(2));
		assertFalse(Logger.isLoggable(3));
		assertFalse(Logger.isLoggable(55));
	}

	@Test
	public void offerWallLoadsTheFlowPageWhichShowsTheFeedAndClosesThroughTheBridge() throws Exception {
		MobileCore.showOfferWall(activity, listener);
		// The shadow caught the view that loaded the flow page.
		WebView wall = RecordingWebView.last;
		String page = shadowOf(wall).getLastLoadedUrl();
		// The page is a file URL to the copied flow HTML, and that file must exist on disk.
		assertTrue(page, page.startsWith("file://") && page.endsWith("offerwall_assets/offerwall_flow.html"));
		assertTrue(new File(page.substring("file://".length())).isFile());
		// Read here only to clear the record, which the later counts of exactly one report rely
		// on.
		TestState.startedServices();

		String feed = (String) call(wall, "getFeed");
		assertTrue(feed.startsWith("javascript:answer({"));
		// Cutting "javascript:answer(" from the front and the two closing characters from the end
		// leaves the feed JSON; the fallback feed has four ads.
		assertEquals(4, new JSONObject(feed.substring("javascript:answer(".length(), feed.length() - 2))
				.getJSONArray("ads").length());

		// showOfferwall opens the dialog and sends a type 27 report listing the four offers.
		call(wall, "showOfferwall");
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		assertEquals(4, new JSONArray(TestState.reports(TestState.startedServices(), 27).get(0)
				.getStringExtra("com.ironsource.mobilcore.MobileCoreReport_extra_offers")).length());

		// Closing through the bridge hides the dialog, sends one type 29 report and answers
		// DECLINE.
		call(wall, "closeOfferwall");
		assertFalse(shown.isShowing());
		assertEquals(1, TestState.reports(TestState.startedServices(), 29).size());
		assertEquals(ConfirmationResponse.TYPE.DECLINE, answers.get(0));
	}

	@Test
	public void offerClickOpensTheMarketAndBackClosesTheWall() throws Exception {
		MobileCore.showOfferWall(activity, listener);
		WebView wall = RecordingWebView.last;
		call(wall, "showOfferwall");
		JSONObject offer = new JSONObject().put("title", "Game").put("click", "https://play.google.com/store/apps/details?id=com.example.game");
		call(wall, "offerClicked", offer);
		assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(ConfirmationResponse.TYPE.AGREED, answers.get(0));
		// The click report's offer JSON uses the offer's title as its Name.
		Intent click = TestState.reports(TestState.startedServices(), ReportingConsts.OPEN_REPORT).get(0);
		assertEquals("Game", new JSONObject(click.getStringExtra("com.ironsource.mobilcore.MobileCoreReport_extra_offer")).get("Name"));

		call(wall, "showOfferwall");
		// Cancelling counts as back: after idling, the listener gets BACK and one type 30 report
		// is sent.
		ShadowDialog.getLatestDialog().cancel();
		idle(0);
		assertEquals(ConfirmationResponse.TYPE.BACK, answers.get(1));
		assertEquals(1, TestState.reports(TestState.startedServices(), 30).size());
	}

	@Test
	public void apkOfferIsQueuedForDownloadOnce() throws Exception {
		MobileCore.showOfferWall(activity, listener);
		WebView wall = RecordingWebView.last;
		// The ApkDownload type sends the click to the download queue instead of the market.
		JSONObject offer = new JSONObject().put("title", "Tool").put("type", "ApkDownload").put("click", "http://downloads.example/tool.apk");
		call(wall, "offerClicked", offer);
		// The second click on the same offer finds "Tool" already downloading, so only one
		// download intent results.
		call(wall, "offerClicked", offer);
		List<Intent> downloads = new ArrayList<Intent>();
		for (Intent started : TestState.startedServices()) {
			if ("download".equals(started.getStringExtra("extra_service_type"))) {
				downloads.add(started);
			}
		}
		assertEquals(1, downloads.size());
		// The file name is the last segment of the click URL.
		assertEquals("tool.apk", downloads.get(0).getStringExtra("com.ironsource.mobilcore.extra_download_filename"));
		assertTrue(DownloadManagerHandler.getInstance().isDownloadingApp("Tool"));
	}

	@Test
	public void dialogOfferAnswersAgreedDeclinedOrBack() {
		// The buttons web view's client decides by the URL: accept answers AGREED, decline answers
		// DECLINE, and both close the dialog.
		String[] urls = { "http://iron/accept", "http://iron/decline" };
		for (String url : urls) {
			new DialogOffer(activity, "<p>offer</p>", "<a href='accept'>", listener).showOffer();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Found by the id the dialog gives its buttons web view.
			WebView buttons = (WebView) dialog.findViewById(556655);
			shadowOf(buttons).getWebViewClient().shouldOverrideUrlLoading(buttons, url);
			assertFalse(dialog.isShowing());
		}
		new DialogOffer(activity, "<p>offer</p>", "<a href='accept'>", listener).showOffer();
		ShadowDialog.getLatestDialog().cancel();
		idle(0);
		// Three dialogs give three answers in order: accept, decline, then BACK from the cancel.
		assertEquals(3, answers.size());
		assertEquals(ConfirmationResponse.TYPE.AGREED, answers.get(0));
		assertEquals(ConfirmationResponse.TYPE.DECLINE, answers.get(1));
		assertEquals(ConfirmationResponse.TYPE.BACK, answers.get(2));
	}

	@Test
	public void offerWhoseStoredTokenCannotBeReadReportsTheError() {
		MobileCoreOffer.exIntent = null;
		// An int stored under the token key makes reading it as a string fail with
		// ClassCastException; the constructor then sends one type 70 report.
		MCUtils.getSharedPrefs(activity).edit().putInt(MCUtils.PREFS_TOKEN, 7).commit();
		TestState.startedServices();
		new DialogOffer(activity, "<p>offer</p>", "", listener);
		assertEquals(1, TestState.reports(TestState.startedServices(), 70).size());
	}

	@Test
	public void inAppBrowserTakesTheScreenAndBackRestoresTheActivity() {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The decor's first child is the activity's content; it must be put back after the browser
		// closes.
		Object content = decor.getChildAt(0);
		// true asks for the in-app browser; the 500 ms idle lets the delayed swap happen.
		MCUtils.openUrl(activity, "http://pages.example/help", true);
		idle(500);
		// The browser replaces the content as the decor's only child.
		assertEquals(1, decor.getChildCount());
		MCInAppWebView browser = (MCInAppWebView) decor.getChildAt(0);
		assertEquals("http://pages.example/help", shadowOf(browser).getLastLoadedUrl());

		// Back in the browser puts back the very same content view object.
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(decor.getChildAt(0) == content);
	}
}

/*
 * Tests the download path under Robolectric. A local HTTP server on a free loopback port serves a
 * fixed APK body and a small zip. DownloadManagerHandler queues a download the way an offer click
 * does, and the queued intent is run straight through MobileCoreReport.onHandleIntent. Results are
 * read from TestState's record of started services, from the shadow application's started
 * activities and from files on disk. Two further tests check the install-tracking alarms that
 * DialogOffer schedules and feed such an alarm to InstallationTracker. setUp must run first: it
 * resets TestState, starts the server and initialises the download handler singleton with the
 * token the tests expect.
 */
package com.ironsource.mobilcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * Body served for /game.apk and also written as the single entry of the zip; the install and
	 * extraction tests both compare files on disk to it byte for byte.
	 */
	private static final byte[] APK = { 'P', 'K', 3, 4, 42 };
	private Application app;
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		// Called first, so the record of started services that every assertion reads begins with
		// this test.
		TestState.reset();
		app = RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port; download() and the zip test read it back from
		// getAddress, so no fixed port is assumed.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				// Only these two paths have a body; any other path, such as /gone.apk in the
				// failure test, gets a 404.
				byte[] file = path.equals("/game.apk") ? APK : path.equals("/icons.zip") ? zip() : null;
				// A length of -1 tells HttpServer that no body follows, which fits the 404 case; a
				// 200 sends the exact body length.
				exchange.sendResponseHeaders(file != null ? 200 : 404, file != null ? file.length : -1);
				OutputStream body = exchange.getResponseBody();
				if (file != null) {
					body.write(file);
				}
				// Closing the body ends the exchange; without it the client would keep waiting for
				// the response to finish.
				body.close();
			}
		});
		server.start();
		// The handler singleton needs the context and token before any test queues a download.
		DownloadManagerHandler.getInstance().init(app, "DEV_HASH");
	}

	@After
	public void tearDown() {
		// A delay of 0 stops the server at once and releases its port before the next test starts
		// its own.
		server.stop(0);
	}

	/** An offer wall zip, a few hundred bytes: less than the download's 512-byte buffer. */
	private static byte[] zip() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		out.putNextEntry(new ZipEntry("offerwall/icon.png"));
		// The entry holds the APK bytes, so the extraction test can compare the unpacked icon with
		// APK.
		out.write(APK);
		out.close();
		return bytes.toByteArray();
	}

	/** Queues the download as an offer click does, then runs it in the report service. */
	private List<Intent> download(String path) {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
		// The arguments mirror an offer-wall click: app name "Game", offer JSON whose Name later
		// shows up in the success report, and the offer-wall source.
		DownloadManagerHandler.getInstance().downloadFileToInternalStorage(url, "Game", "", "{\"Name\":\"Game\"}",
				"OfferWall", -1L, true, "offerWall");
		// Queuing marks the app as downloading before the service runs; the tests later check that
		// the flag is cleared again.
		assertTrue(DownloadManagerHandler.getInstance().isDownloadingApp("Game"));
		// The first started service is the queued download intent, which is replayed below.
		Intent queued = TestState.startedServices().get(0);
		// Runs the service's work on the test thread rather than on an IntentService worker, so
		// the download has finished when this returns.
		Robolectric.buildIntentService(MobileCoreReport.class, queued).create().get().onHandleIntent(queued);
		// Runs main-looper tasks left by the download, such as starting the installer.
		shadowOf(Looper.getMainLooper()).idle();
		// Going by the indexes the success test reads, this list begins with the start report and
		// not with the queued download.
		return TestState.startedServices();
	}

	@Test
	public void apkIsFetchedReportedAndHandedToTheInstaller() throws Exception {
		List<Intent> reports = download("/game.apk");
		assertEquals(ReportingConsts.REPORT_OFFERWALL_INST_START, reports.get(0).getIntExtra(TestState.REPORT_TYPE, -1));
		assertEquals(ReportingConsts.REPORT_OFFERWALL_INST_SUCCESS, reports.get(1).getIntExtra(TestState.REPORT_TYPE, -1));
		// The success report carries the offer JSON that was given when the download was queued.
		assertEquals("Game", new JSONObject(reports.get(1).getStringExtra("com.ironsource.mobilcore.MobileCoreReport_extra_offer")).get("Name"));
		assertFalse(DownloadManagerHandler.getInstance().isDownloadingApp("Game"));

		// The installer intent has the package-archive MIME type and a file URI whose name comes
		// from the URL path.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("game.apk", apk.getName());
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void failedFetchIsReportedAndInstallsNothing() {
		List<Intent> reports = download("/gone.apk");
		// A 404 gives exactly one failure report and no success report, and the downloading flag
		// is still cleared.
		assertEquals(1, TestState.reports(reports, ReportingConsts.REPORT_OFFERWALL_INST_FAIL).size());
		assertTrue(TestState.reports(reports, ReportingConsts.REPORT_OFFERWALL_INST_SUCCESS).isEmpty());
		assertFalse(DownloadManagerHandler.getInstance().isDownloadingApp("Game"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void offerWallZipIsStoredWholeAndExtracted() throws Exception {
		// OfferWallManager is given a real activity, built and taken through its lifecycle with
		// setup().
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		OfferWallManager.getInstance().init(activity, "DEV_HASH");
		OfferWallManager.getInstance().downloadAndStoreFile("http://127.0.0.1:" + server.getAddress().getPort() + "/icons.zip",
				"icons.zip", false);
		// Idling lets the download and the unzip run to completion before the file is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The zip's entry path is kept as is under temp_offerwall_assets in the activity's files
		// dir.
		File icon = new File(activity.getFilesDir(), "temp_offerwall_assets/offerwall/icon.png");
		assertArrayEquals(APK, Files.readAllBytes(icon.toPath()));
	}

	@Test
	public void eachTrackedInstallKeepsItsOwnPackageAndSource() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DialogOffer offer = new DialogOffer(activity, "<p>offer</p>", "", null);
		// Two tracking calls with different flags and packages; each must schedule its own alarm.
		offer.trackInstallationFromMarket(true, "com.example.first");
		offer.trackInstallationFromMarket(false, "com.example.second");
		Map<String, Integer> sources = new HashMap<String, Integer>();
		// Each alarm's PendingIntent is unwrapped to the intent it would deliver, and the map keys
		// the string extra the test sets (the package) to the int extra (the source).
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent tracked = shadowOf(alarm.operation).getSavedIntent();
			sources.put(tracked.getStringExtra("s#ge1%dms#ga1%dns#g_s#ges#ggs#ga1%dks#gcs#ga1%dps#g_s#ga1%dr1%dt1%dxs#ge"),
					tracked.getIntExtra("1%dts#ge1%dk1%drs#ga1%dms#g_1%dks#gcs#ga1%dr1%dts#g_s#ga1%dr1%dt1%dxs#ge", -1));
		}
		// A true flag gives source 3 and a false flag gives 2.
		assertEquals(Integer.valueOf(3), sources.get("com.example.first"));
		assertEquals(Integer.valueOf(2), sources.get("com.example.second"));
	}

	@Test
	public void installedPackageIsReported() {
		// Builds by hand the alarm intent the tracker receives, with the token and the same two
		// extra keys the tracking test reads.
		Intent alarm = new Intent(app, InstallationTracker.class);
		alarm.putExtra(TestState.TOKEN, "DEV_HASH");
		alarm.putExtra("s#ge1%dms#ga1%dns#g_s#ges#ggs#ga1%dks#gcs#ga1%dps#g_s#ga1%dr1%dt1%dxs#ge", "com.example.game");
		alarm.putExtra("1%dts#ge1%dk1%drs#ga1%dms#g_1%dks#gcs#ga1%dr1%dts#g_s#ga1%dr1%dt1%dxs#ge", 3);

		// While the package is not installed, the tracker starts no service.
		new InstallationTracker().onReceive(app, alarm);
		assertTrue(TestState.startedServices().isEmpty());

		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.game";
		// Once the shadow package manager knows the package, the same alarm yields a report whose
		// type is the source value 3 and which carries the package and the token.
		shadowOf(app.getPackageManager()).installPackage(game);
		new InstallationTracker().onReceive(app, alarm);
		Intent report = TestState.startedServices().get(0);
		assertEquals(3, report.getIntExtra(TestState.REPORT_TYPE, -1));
		assertEquals("com.example.game", report.getStringExtra(ReportingConsts.EXTRA_PACKAGE_NAME));
		assertEquals("DEV_HASH", report.getStringExtra(TestState.TOKEN));
	}
}

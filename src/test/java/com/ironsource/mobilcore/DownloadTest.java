package com.ironsource.mobilcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private static final byte[] APK = { 'P', 'K', 3, 4, 42 };
	private Application app;
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		TestState.reset();
		app = RuntimeEnvironment.getApplication();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				boolean found = exchange.getRequestURI().getPath().equals("/game.apk");
				exchange.sendResponseHeaders(found ? 200 : 404, found ? APK.length : -1);
				OutputStream body = exchange.getResponseBody();
				if (found) {
					body.write(APK);
				}
				body.close();
			}
		});
		server.start();
		DownloadManagerHandler.getInstance().init(app, "DEV_HASH");
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** Queues the download as an offer click does, then runs it in the report service. */
	private List<Intent> download(String path) {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
		DownloadManagerHandler.getInstance().downloadFileToInternalStorage(url, "Game", "", "{\"Name\":\"Game\"}",
				"OfferWall", -1L, true, "offerWall");
		assertTrue(DownloadManagerHandler.getInstance().isDownloadingApp("Game"));
		Intent queued = TestState.startedServices().get(0);
		Robolectric.buildIntentService(MobileCoreReport.class, queued).create().get().onHandleIntent(queued);
		shadowOf(Looper.getMainLooper()).idle();
		return TestState.startedServices();
	}

	@Test
	public void apkIsFetchedReportedAndHandedToTheInstaller() throws Exception {
		List<Intent> reports = download("/game.apk");
		assertEquals(ReportingConsts.REPORT_OFFERWALL_INST_START, reports.get(0).getIntExtra(TestState.REPORT_TYPE, -1));
		assertEquals(ReportingConsts.REPORT_OFFERWALL_INST_SUCCESS, reports.get(1).getIntExtra(TestState.REPORT_TYPE, -1));
		assertEquals("Game", new JSONObject(reports.get(1).getStringExtra("com.ironsource.mobilcore.MobileCoreReport_extra_offer")).get("Name"));
		assertFalse(DownloadManagerHandler.getInstance().isDownloadingApp("Game"));

		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("game.apk", apk.getName());
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void failedFetchIsReportedAndInstallsNothing() {
		List<Intent> reports = download("/gone.apk");
		assertEquals(1, TestState.reports(reports, ReportingConsts.REPORT_OFFERWALL_INST_FAIL).size());
		assertTrue(TestState.reports(reports, ReportingConsts.REPORT_OFFERWALL_INST_SUCCESS).isEmpty());
		assertFalse(DownloadManagerHandler.getInstance().isDownloadingApp("Game"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void installedPackageIsReported() {
		Intent alarm = new Intent(app, InstallationTracker.class);
		alarm.putExtra(TestState.TOKEN, "DEV_HASH");
		alarm.putExtra("s#ge1%dms#ga1%dns#g_s#ges#ggs#ga1%dks#gcs#ga1%dps#g_s#ga1%dr1%dt1%dxs#ge", "com.example.game");
		alarm.putExtra("1%dts#ge1%dk1%drs#ga1%dms#g_1%dks#gcs#ga1%dr1%dts#g_s#ga1%dr1%dt1%dxs#ge", 3);

		new InstallationTracker().onReceive(app, alarm);
		assertTrue(TestState.startedServices().isEmpty());

		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.game";
		shadowOf(app.getPackageManager()).installPackage(game);
		new InstallationTracker().onReceive(app, alarm);
		Intent report = TestState.startedServices().get(0);
		assertEquals(3, report.getIntExtra(TestState.REPORT_TYPE, -1));
		assertEquals("com.example.game", report.getStringExtra(ReportingConsts.EXTRA_PACKAGE_NAME));
		assertEquals("DEV_HASH", report.getStringExtra(TestState.TOKEN));
	}
}

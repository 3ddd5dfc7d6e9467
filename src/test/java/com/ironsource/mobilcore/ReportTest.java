/*
 * Tests MobileCoreReport and its helpers. Reports are built from intent extras, encrypted with
 * Guard and written to log_stack.dat in the files dir, which logStack reads back, decrypts and
 * splits into JSON objects. Each report intent runs on the test thread through onHandleIntent,
 * with the network state set on the shadow ConnectivityManager beforehand. Further tests cover
 * BaseReport and EventReport serialisation, Guard round trips, ZipUtils extraction, the encryption
 * block size, bookmark insertion and the wifi and cellular checks.
 */
package com.ironsource.mobilcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
	/**
	 * Splitting the decrypted stack on this text gives one JSON object per report.
	 */
	private static final String DELIMITER = "MY_FUCKING_DELIMITER";
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestState.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Extras come in key and value pairs; an odd count would index past the end of the array.
	 */
	private void report(int type, String... extras) {
		Intent intent = new Intent(app, MobileCoreReport.class);
		intent.putExtra(TestState.TOKEN, "DEV_HASH");
		intent.putExtra(TestState.REPORT_TYPE, type);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// Runs the service work on the test thread, so the stack file is written by the time this
		// returns.
		Robolectric.buildIntentService(MobileCoreReport.class, intent).create().get().onHandleIntent(intent);
	}

	private void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline; otherwise a connected wifi network is active.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** The reports kept in the log stack file, decrypted. */
	private List<JSONObject> logStack() throws Exception {
		BufferedReader reader = new BufferedReader(new FileReader(new File(app.getFilesDir(), "log_stack.dat")));
		// The whole stack is one encrypted line; a second line would mean a line break got into
		// the ciphertext.
		String line = reader.readLine();
		assertNull("the log stack holds no line break", reader.readLine());
		reader.close();
		List<JSONObject> reports = new ArrayList<JSONObject>();
		// Two stored reports split into two pieces, each parsed as one JSON object.
		for (String report : Guard.decrypt(line).split(DELIMITER)) {
			reports.add(new JSONObject(report));
		}
		return reports;
	}

	@Test
	public void reportsGoToTheEncryptedLogStackWithOrWithoutNetwork() throws Exception {
		setNetwork(false);
		// An offline impression is stored with RS "D", Offline "true", the offers array and the
		// token as TK.
		report(ReportingConsts.REPORT_OFFERWALL_IMPRESSION, "com.ironsource.mobilcore.MobileCoreReport_extra_offers",
				"[{\"Name\":\"Game\"}]");
		// with network, sending to the hidden address fails: the report joins the stack
		setNetwork(true);
		// An error report stores RS "E" and the exception text as Err, with no Offline field.
		report(ReportingConsts.REPORT_ERROR, "com.ironsource.mobilcore.MobileCoreReport_extra_ex", "boom");

		List<JSONObject> stack = logStack();
		assertEquals(2, stack.size());
		JSONObject impression = stack.get(0);
		assertEquals("D", impression.getString("RS"));
		assertEquals("true", impression.getString("Offline"));
		assertEquals("Game", impression.getJSONArray("Offers").getJSONObject(0).getString("Name"));
		assertEquals("DEV_HASH", impression.getString("TK"));
		assertEquals("E", stack.get(1).getString("RS"));
		assertEquals("boom", stack.get(1).getString("Err"));
		assertFalse(stack.get(1).has("Offline"));
	}

	@Test
	public void reportTypesFillTheirOwnFields() throws Exception {
		setNetwork(false);
		// The four reports come back in the order they were sent, as stack indexes 0 to 3.
		report(ReportingConsts.REPORT_MOBILECORE_INIT, "com.ironsource.mobilcore.MobileCoreReport_extra_first_run", "true");
		report(ReportingConsts.REPORT_OFFERWALL_INST_FAIL, "com.ironsource.mobilcore.MobileCoreReport_extra_offer", "{\"Name\":\"Tool\"}");
		report(ReportingConsts.OPEN_REPORT, "com.ironsource.mobilcore.MobileCoreReport_extra_event", "widget",
				"com.ironsource.mobilcore.MobileCoreReport_extra_component", "slider",
				"com.ironsource.mobilcore.MobileCoreReport_extra_action", "click",
				"com.ironsource.mobilcore.MobileCoreReport_extra_additional_params", "{\"position\":2}");
		// A regular report with no extras stores the package name as Flow and RS "+".
		report(ReportingConsts.REPORT_REGULAR);

		List<JSONObject> stack = logStack();
		// The init report adds the platform and device fields and keeps FirstRun as the string
		// given.
		JSONObject init = stack.get(0);
		assertEquals("true", init.getString("FirstRun"));
		assertEquals("D", init.getString("RS"));
		assertEquals("Android", init.getString("Platform"));
		assertTrue(init.has("Model") && init.has("OS") && init.has("Wifi") && init.has("Cellular"));
		// An install failure has RS "S-" and wraps the offer in an Offers array.
		assertEquals("S-", stack.get(1).getString("RS"));
		assertEquals("Tool", stack.get(1).getJSONArray("Offers").getJSONObject(0).getString("Name"));
		JSONObject event = stack.get(2);
		assertEquals("widget", event.getString("Event"));
		assertEquals("slider", event.getString("Component"));
		assertEquals("click", event.getString("Action"));
		// The additional params stay the raw JSON string, not a nested object.
		assertEquals("{\"position\":2}", event.getString("AdditionalParams"));
		assertEquals(app.getPackageName(), stack.get(3).getString("Flow"));
		assertEquals("+", stack.get(3).getString("RS"));
	}

	@Test
	public void failingDownloadServiceIsReportedAsAnError() throws Exception {
		setNetwork(false);
		// no file name: the download branch throws
		Intent intent = new Intent(app, MobileCoreReport.class).putExtra("extra_service_type", "download")
				.putExtra(TestState.TOKEN, "DEV_HASH");
		Robolectric.buildIntentService(MobileCoreReport.class, intent).create().get().onHandleIntent(intent);
		// The exception is stored as an error report instead of escaping the service.
		assertEquals("E", logStack().get(0).getString("RS"));
	}

	@Test
	public void reportLongerThanOneKeyBlockIsStillEncrypted() throws Exception {
		// encryptData is private, so it is reached through reflection.
		Method encryptData = MobileCoreReport.class.getDeclaredMethod("encryptData", String.class);
		encryptData.setAccessible(true);
		// 600 characters exceed one 512-byte block, so the output takes two blocks: 2 × 512 = 1024
		// bytes.
		char[] report = new char[600];
		Arrays.fill(report, 'a');
		byte[] sealed = (byte[]) encryptData.invoke(new MobileCoreReport(), new String(report));
		assertEquals(2 * 512, sealed.length);
	}

	@Test
	public void bookmarkIsAddedWhereTheBrowserAnswersNoCursor() {
		// With both browser bookmark permissions granted, addBookmark must still return true when
		// the bookmarks query yields no cursor.
		shadowOf(app).grantPermissions("com.android.browser.permission.WRITE_HISTORY_BOOKMARKS",
				"com.android.browser.permission.READ_HISTORY_BOOKMARKS");
		assertTrue(BookmarkUtils.addBookmark(app, "Help", "http://pages.example/help"));
	}

	@Test
	public void reportWithoutTokenIsDropped() {
		// With no token extra the report is dropped before anything is written, so the stack file
		// is never created.
		Intent intent = new Intent(app, MobileCoreReport.class).putExtra(TestState.REPORT_TYPE, 2);
		Robolectric.buildIntentService(MobileCoreReport.class, intent).create().get().onHandleIntent(intent);
		assertFalse(new File(app.getFilesDir(), "log_stack.dat").exists());
	}

	@Test
	public void baseReportSkipsNullsAndStampsTheTimeInTheMapOnly() throws Exception {
		BaseReport report = new BaseReport();
		report.setResult("+");
		// An empty Carrier is kept as "" while unset fields such as Offers and Flow are left out.
		report.setCarrier("");
		assertFalse(report.toJSON().has("Offers"));
		assertFalse(report.toJSON().has("Flow"));
		assertEquals("", report.toJSON().getString("Carrier"));
		// The time stamp appears in toMap but not in toJSON.
		assertFalse(report.toJSON().has("time"));
		assertTrue(report.toMap().containsKey("time"));

		// A single JSONObject given to setOffers comes out as a one-element Offers array.
		report.setOffers(new JSONObject().put("Name", "A"));
		JSONArray offers = report.toJSON().getJSONArray("Offers");
		assertEquals(1, offers.length());

		// EventReport is built from the base report and keeps its fields, so RS "+" carries over.
		EventReport event = new EventReport(report);
		event.setEvent("widget");
		assertEquals("widget", event.toJSON().getString("Event"));
		assertEquals("+", event.toJSON().getString("RS"));
	}

	@Test
	public void guardRoundTripsPiecesOneAfterAnotherWithoutLineBreaks() {
		// Input with a line break and a non-ASCII letter; the encrypted text must contain no line
		// break.
		String first = Guard.encrypt("{\"a\":1}\nÜber");
		String second = Guard.encrypt("zweite");
		assertFalse((first + second).contains("\n"));
		// Two ciphertexts joined decrypt to the two plaintexts joined, so pieces appended to the
		// stack one after another read back as one text.
		assertEquals("{\"a\":1}\nÜberzweite", Guard.decrypt(first + second));
		try {
			// Text that encrypt did not produce throws IllegalArgumentException.
			Guard.decrypt("s#g0s#g0");
			fail("a text that encrypt did not make is no address");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void zipIsExtractedIntoTheFolderButNotOutsideIt() throws Exception {
		File dir = new File(app.getFilesDir(), "unzip");
		dir.mkdirs();
		File zip = new File(app.getFilesDir(), "test.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("offerwall/icon.png"));
		out.write(new byte[] { 1, 2, 3 });
		// An entry whose name leads out of the target folder.
		out.putNextEntry(new ZipEntry("../escaped.txt"));
		out.write(new byte[] { 4 });
		out.close();

		// Extraction still returns true; the icon's 3 bytes land at its relative path while the
		// escaping entry is not written beside the folder.
		assertTrue(ZipUtils.zipFileToInternalMemory(dir.getPath(), zip));
		assertEquals(3, new File(dir, "offerwall/icon.png").length());
		assertFalse(new File(app.getFilesDir(), "escaped.txt").exists());
		// A missing zip file returns false.
		assertFalse(ZipUtils.zipFileToInternalMemory(dir.getPath(), new File(dir, "missing.zip")));
	}

	@Test
	public void connectivityTellsWifiFromCellular() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wifi connected and mobile disconnected: argument 0 answers true and 1 answers false.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		assertTrue(NetworkUtils.checkConnectivity(app, 0));
		assertFalse(NetworkUtils.checkConnectivity(app, 1));
	}
}

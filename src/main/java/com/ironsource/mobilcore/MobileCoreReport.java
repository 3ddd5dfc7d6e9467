/*
 * Runs as a background intent service that either hands work to a download or init helper or
 * builds and posts one analytics report chosen by an integer report type in the intent. For
 * reports, reporter sets the token, version, preferences and package name, getBaseReport fills a
 * BaseReport from the intent, and sendReport posts it as RSA-encrypted, Base64-encoded text.
 * Reports that cannot be sent are appended to a private log-stack file, and the next online send
 * loads that file into mLogStack, adds the new report and posts the whole batch. A successful post
 * deletes the file, so the file holds only reports the server has not yet accepted.
 */
package com.ironsource.mobilcore;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileCoreReport extends IntentService {

	/**
	 * Name of the app-private file, resolved against getFilesDir, that queues unsent reports
	 * across service runs.
	 */
	final private String LOG_STACK_FILE = "log_stack.dat";
	/**
	 * Written after every appended record and used by loadlogStackFile to split the decrypted file
	 * back into separate JSON records.
	 */
	final private String MY_DELIMITER = "MY_FUCKING_DELIMITER";

	/**
	 * Matched against the "extra_service_type" extra in onHandleIntent; any other value, including
	 * a missing one, takes the report path.
	 */
	protected static final String TYPE_INIT = "init";
	protected static final String TYPE_DOWNLOAD = "download";


	private String mToken;
	private String irVer;
	/**
	 * Batch wrapper shared by loadlogStackFile, addToLogStack and sendReport; it holds one array
	 * under REPORT_ARR and is reset to null when the file cannot be read or parsed.
	 */
	private JSONObject mLogStack;
	private Context mContext;
	/**
	 * Overwritten with the host application's package name in reporter before any report is built,
	 * so reports never carry this default.
	 */
	private String mPackageName = "MobilCoreLib";
	private SharedPreferences mPrefs;


	public MobileCoreReport() {
		super("MobileCoreReporter");
	}

	/**
	 * IntentService calls this on its worker thread, one intent at a time, so the instance fields
	 * set during a report are not shared between concurrent requests.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.log("in reporter", 3);
		try {
			
			// Service type selects between download, init and reporting
			final String serviceType = intent.getStringExtra("extra_service_type");
			
			if (TYPE_DOWNLOAD.equals(serviceType)) {
				Logger.log("MobileCoreReport calling downloadService", 55);

				// Creates a new instance of DownloadManagerService
				new DownloadManagerService(getApplicationContext(), intent);

				
			} else if (TYPE_INIT.equals(serviceType)) { 
				// Calling mobilcore Init from a service
				new MobileCoreInit(getApplicationContext(), intent.getStringExtra("1%dns#ge1%dk1%do1%dt"));
				
			} else { // Any other service type is a report
				// The context is set here because the report methods read mContext and the
				// download and init branches do not need it.
				mContext = getApplicationContext();
				// A report needs both the token and the report type extras; if either is missing,
				// only a log line is written and nothing is sent or queued.
				if (intent.getExtras() != null) {
					if(intent.hasExtra("1%dns#ge1%dk1%do1%dt")) {
						String token = intent.getStringExtra("1%dns#ge1%dk1%do1%dt");
						if (intent.hasExtra("s#ge1%dp1%dys#gT1%dt1%dr1%do1%dps#ge1%dr")) {
							int reportType = intent.getIntExtra("s#ge1%dp1%dys#gT1%dt1%dr1%do1%dps#ge1%dr", -1);
							reporter(token, reportType, intent);
						} else {
							Logger.log("No reportType", 2);
						}
					} else {
						Logger.log("No token", 2);
					}
				}
			}
		} catch (Exception e) {
			// The catch block reuses the same intent to send an error report: it records class,
			// message, file, method and line of the top stack frame, e.g.
			// "…MobileCoreReport###msg###Foo.java##bar:42", and switches the report type to
			// REPORT_ERROR.
			mContext = getApplicationContext();
			String token = intent.getStringExtra("1%dns#ge1%dk1%do1%dt");
			StackTraceElement st = e.getStackTrace()[0];

			Logger.log("MobileCoreReport | Exception | could not report error: " +
					MobileCoreReport.class.getName() +"###" + e.getMessage() + "###" + st.getFileName() + "##" + st.getMethodName() + ":" + st.getLineNumber(), 
					 55);

			intent.putExtra(ReportingConsts.EXTRA_EXCEPTION, 
					MobileCoreReport.class.getName() +"###" + e.getMessage() + "###" + st.getFileName() + "##" + st.getMethodName() + ":" + st.getLineNumber());
			intent.putExtra("s#ge1%dp1%dys#gT1%dt1%dr1%do1%dps#ge1%dr", ReportingConsts.REPORT_ERROR);
			// The second attempt has its own catch so that a failing error report is only logged
			// and cannot loop back into this handler.
			try {
				reporter(token, ReportingConsts.REPORT_ERROR, intent);
			} catch (Exception e2) {
				Logger.log("MobileCoreReport | Exception | could not report error: " + e.getMessage(), 2);
			}

		}
	}

	@SuppressLint("InlinedApi")
	private void reporter(String token, int reportType, Intent intent) throws Exception{

		// Token and version are kept in fields because getBaseReport stamps them onto the report
		// after its switch.
		mToken = token;
		irVer = MobileCoreOffer.irVer;

		// From Gingerbread on the preferences are opened in multi-process mode so writes made by
		// other processes of the app are seen; older releases use private mode.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			mPrefs = mContext.getSharedPreferences("1%dss#gfs#ge1%dr1%dps#g_s#gds#ge1%drs#gas#ghs#gSs#g_s#ge1%dr1%dos#gCs#ge1%dls#gis#gb1%do1%dm",Context.MODE_MULTI_PROCESS);
		} else {
			mPrefs = mContext.getSharedPreferences("1%dss#gfs#ge1%dr1%dps#g_s#gds#ge1%drs#gas#ghs#gSs#g_s#ge1%dr1%dos#gCs#ge1%dls#gis#gb1%do1%dm", Context.MODE_PRIVATE);
		}

		
		mPackageName = mContext.getPackageName();
		Logger.log("Library attached to: "+mPackageName , 3);

		BaseReport baseReport = getBaseReport(reportType, intent);
		sendReport(baseReport);
	}

	/**
	 * Builds the report in three steps: common device and app fields plus optional flow extras,
	 * then type-specific fields from the switch, then token and version. Because the switch runs
	 * after the flow extras, REPORT_REGULAR and REPORT_ERROR replace any flow extra with the
	 * package name; an unknown type such as the default -1 matches no case and yields only the
	 * common fields.
	 */
	private BaseReport getBaseReport(int reportType, Intent intent) throws JSONException {
		BaseReport baseReporter = new BaseReport();
		baseReporter.setReportingVersion(ReportingConsts.REPORTING_VERSION);
		baseReporter.setCarrier(mPackageName);
		baseReporter.setCarrierAppVer(MCUtils.getCarrierVersion(mContext));
		baseReporter.setDeviceId(MCUtils.getUniqueID(mContext));
		baseReporter.setPlatform("Android");

		if(!TextUtils.isEmpty(intent.getStringExtra(ReportingConsts.EXTRA_FLOW_NAME))){
			baseReporter.setFlowName(intent.getStringExtra(ReportingConsts.EXTRA_FLOW_NAME));
		}
		
		if(!TextUtils.isEmpty(intent.getStringExtra(ReportingConsts.EXTRA_FLOW))){
			String flow = intent.getStringExtra(ReportingConsts.EXTRA_FLOW);
			baseReporter.setFlow(flow);					
		}
		


		switch (reportType) {
		case ReportingConsts.REPORT_REGULAR: // +
			baseReporter.setFlow(mPackageName);
			baseReporter.setResult("+");
			// A regular report also stores a true flag in shared preferences, committed
			// synchronously through setSharedPrefferences.
			setSharedPrefferences("s#ges#gc1%dn1%dos#g_1%drs#ga1%dl1%dus#ggs#ge1%drs#g_1%dt1%dr1%do1%dps#ge1%drs#g_1%dss#gfs#ge1%dr1%dp", true);
			break;
		case ReportingConsts.REPORT_MOBILECORE_INIT: // D
			baseReporter.setFirstRun(intent.getStringExtra(ReportingConsts.EXTRA_FIRST_RUN));
			baseReporter.setResult("D");
			// gather info:
			baseReporter.setModel(Build.MODEL);
			baseReporter.setDevice(Build.DEVICE);
			baseReporter.setBrand(Build.BRAND);
			baseReporter.setLanguage(Locale.getDefault().getDisplayLanguage());
			baseReporter.setOS(Build.VERSION.RELEASE);
			// The connectivity checks are passed 1 for the cellular field and 0 for the wifi
			// field.
			baseReporter.setCellular(NetworkUtils.checkConnectivity(mContext, 1));
			baseReporter.setWifi(NetworkUtils.checkConnectivity(mContext, 0));
			break;
		case ReportingConsts.REPORT_OFFERWALL_IMPRESSION: // D
			baseReporter.setResult("D");
			// Offer-wall impression, back-press and no-thanks reports carry an offer list and
			// parse EXTRA_OFFERS as a JSON array; a malformed string throws JSONException, which
			// reaches onHandleIntent and turns into an error report.
			JSONArray offerarr = new JSONArray(intent.getStringExtra(ReportingConsts.EXTRA_OFFERS));
			if (offerarr != null )
				baseReporter.setOffers(offerarr);
			break;
		case ReportingConsts.REPORT_OFFERWALL_BACK_PRESSED: // Q
			baseReporter.setResult("Q");
			JSONArray offers = new JSONArray(intent.getStringExtra(ReportingConsts.EXTRA_OFFERS));
			if (offers != null )
				baseReporter.setOffers(offers);
			break;
		case ReportingConsts.REPORT_OFFERWALL_INST_START: // S
			baseReporter.setResult("S");
			// Install start, success, failure and already-installed reports carry a single offer
			// and parse EXTRA_OFFER as one JSON object.
			JSONObject offersrJSON = new JSONObject(intent.getStringExtra(ReportingConsts.EXTRA_OFFER));
			baseReporter.setOffers(offersrJSON);
			break;
		case ReportingConsts.REPORT_OFFERWALL_INST_SUCCESS: // +
			baseReporter.setResult("+");
			JSONObject offers2 = new JSONObject( intent.getStringExtra(ReportingConsts.EXTRA_OFFER) );
			baseReporter.setOffers(offers2);
			break;
		case ReportingConsts.REPORT_OFFERWALL_NO_THANKS: // -
			baseReporter.setResult("-");
			JSONArray offers3 = new JSONArray(intent.getStringExtra(ReportingConsts.EXTRA_OFFERS));
			if (offers3 != null )
				baseReporter.setOffers(offers3);
			break;
		case ReportingConsts.REPORT_OFFERWALL_INST_FAIL: //S-
			baseReporter.setResult("S-");
			JSONObject offers4 = new JSONObject(intent.getStringExtra(ReportingConsts.EXTRA_OFFER));
			baseReporter.setOffers(offers4);
			break;
		case ReportingConsts.REPORT_OFFERWALL_INST_ALREADY_INSTALLED: // AI
			JSONObject offers5 = new JSONObject(intent.getStringExtra(ReportingConsts.EXTRA_OFFER));
			baseReporter.setOffers(offers5);
			baseReporter.setResult("AI");
			break;
		case ReportingConsts.REPORT_ERROR: // E
			baseReporter.setFlow(mPackageName);
			baseReporter.setResult("E");
			baseReporter.setError(intent.getStringExtra(ReportingConsts.EXTRA_EXCEPTION));
			break;
		case ReportingConsts.OPEN_REPORT:
			// OPEN_REPORT may return a different object, an EventReport wrapping this one, so the
			// result must be reassigned before the token and version are set below.
			baseReporter = checkAddToBaseReport(baseReporter, intent);
			break;
		}

		baseReporter.setToken(mToken);
		baseReporter.setVer(irVer);
		return baseReporter;
	}

	/**
	 * Copies optional flow, result and offer extras onto the report, skipping empty or missing
	 * strings, then decides the report's final shape by whether EXTRA_EVENT is present.
	 */
	private BaseReport checkAddToBaseReport(BaseReport baseReport, Intent intent) throws JSONException {
		BaseReport report = baseReport;

		if(!TextUtils.isEmpty(intent.getStringExtra(ReportingConsts.EXTRA_FLOW))){
			report.setFlow(intent.getStringExtra(ReportingConsts.EXTRA_FLOW));
		}

		if(!TextUtils.isEmpty(intent.getStringExtra(ReportingConsts.EXTRA_RES))) {
			report.setResult(intent.getStringExtra(ReportingConsts.EXTRA_RES));
		}

		String offerSt = intent.getStringExtra(ReportingConsts.EXTRA_OFFER);
		if(!TextUtils.isEmpty(offerSt)) {
			JSONObject offerObj = new JSONObject(offerSt);
			report.setOffers(offerObj);
		}

		if(!TextUtils.isEmpty(intent.getStringExtra(ReportingConsts.EXTRA_EVENT))){
			// With an event extra, the report is wrapped in an EventReport whose flow, component,
			// event, action and extra parameters come straight from the intent, even when those
			// extras are null.
			EventReport eventReport = new EventReport(report);

			eventReport.setFlow(intent.getStringExtra(ReportingConsts.EXTRA_FLOW));
			eventReport.setComponent(intent.getStringExtra(ReportingConsts.EXTRA_COMPONENT));
			eventReport.setEvent(intent.getStringExtra(ReportingConsts.EXTRA_EVENT));
			eventReport.setAction(intent.getStringExtra(ReportingConsts.EXTRA_ACTION));
			eventReport.setAdditionalParams(intent.getStringExtra(ReportingConsts.EXTRA_ADDITIONAL_PARAMS));

			report = eventReport;
		}   else {
			// The timer is only added to non-event reports; -1 marks a missing extra, so a timer
			// of 0 is still sent as "0".
			long timer = intent.getLongExtra(ReportingConsts.EXTRA_OFFERWALL_TIMER, -1L);
			if(timer > -1L) {
				report.setTimer(String.valueOf(timer));
			}
		}

		return report;
	}

	/**
	 * The report is serialized before offline mode is set, so reports posted directly lack the
	 * offline flag while queued offline ones carry it.
	 */
	private void sendReport(BaseReport baseReporter) throws Exception {
		JSONObject jsonData = baseReporter.toJSON();

		if (!NetworkUtils.isNetworkAvail(mContext)) {
			Logger.log("MobileCoreReport | sendReport | We dont have network adding to log stack",55);
			// The offline flag is added and the report serialized again so the stored record
			// differs from jsonData.
			baseReporter.addOfflineMode(true);
			appendLogStackFile(baseReporter.toJSON());
		} else if (hasLogStackFile()) {
			Logger.log("MobileCoreReport | sendReport | We have network adding to log stack",55);
			// With a queued file present, the stored records and the new report are posted
			// together in one body of the form {"reportArr":[…]}; a failed post appends only the
			// new report, leaving the earlier records in the file.
			loadlogStackFile();
			addToLogStack(jsonData);
			try {
				encryptAndSend(mLogStack.toString());
			} catch (Exception e) {
				appendLogStackFile(jsonData);
			}
		} else {
			try {
				encryptAndSend(jsonData.toString());
			}catch (Exception e) {
				appendLogStackFile(jsonData);
			}
		}
	}



	/**
	 * Each call opens the file in append mode and writes one record passed through Guard.encrypt
	 * together with its trailing delimiter, so records accumulate across service runs until a
	 * successful post deletes the file.
	 */
	private void appendLogStackFile(JSONObject log) {
		FileOutputStream fos = null;
		BufferedWriter logStackFileWriter = null;
		try {
			fos = mContext.openFileOutput(LOG_STACK_FILE, Context.MODE_APPEND);
			logStackFileWriter = new BufferedWriter(new OutputStreamWriter(fos));
			logStackFileWriter.write(Guard.encrypt(log.toString() + MY_DELIMITER));
			Logger.log("MobileCoreReport | appendLogStackFile | appending to log", 55);
		} catch (FileNotFoundException e) {
			Logger.log("MobileCoreReport | appendLogStackFile | Could not find log stack file",55);
			mLogStack = null;
		} catch (IOException e) {
			Logger.log("MobileCoreReport | appendLogStackFile | Could read log stack file "+ e.getLocalizedMessage(), 55);
			mLogStack = null;
		} finally {
			try {
				if (logStackFileWriter != null) { logStackFileWriter.close(); }
				if (fos != null) { fos.close(); }
			} catch (Exception e) {
				Logger.log("MobileCoreReport | loadlogStack | Error couldn't close file ", 55);
			}
		}
	}

	/**
	 * Joins all lines without newlines, decrypts the joined text with Guard.decrypt and splits on
	 * MY_DELIMITER; String.split drops trailing empty strings, so the delimiter after the last
	 * record adds no empty entry. Any read or parse failure leaves mLogStack null.
	 */
	private void loadlogStackFile() {
		FileInputStream inputStream = null;
		BufferedReader logStackFileReader = null;
		try {
			inputStream = mContext.openFileInput(LOG_STACK_FILE);
			logStackFileReader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder logStackBuilder = new StringBuilder();
			String nextLine;
			while ((nextLine = logStackFileReader.readLine()) != null) {
				logStackBuilder.append(nextLine);
			}
			List<String> strings = Arrays.asList(Guard.decrypt(logStackBuilder.toString()).split(MY_DELIMITER));
			mLogStack = new JSONObject();
			JSONArray arr = new JSONArray();
			for (String string : strings) {
				arr.put(new JSONObject(string));
			}
			mLogStack.put(REPORT_ARR, arr);
		} catch (FileNotFoundException e) {
			Logger.log("MobileCoreReport | loadlogStackFile | Could not find log stack file",55);
			mLogStack = null;
		} catch (IOException e) {
			Logger.log("MobileCoreReport | loadlogStackFile | Could read log stack file "+ e.getLocalizedMessage(), 55);
			mLogStack = null;
		} catch (JSONException e) {
			Logger.log("MobileCoreReport | loadlogStackFile | Error parsing json ", 55);
			mLogStack = null;
		} finally {
			try {
				if (inputStream != null) { inputStream.close(); }
				if (logStackFileReader != null ) { logStackFileReader.close(); }
			} catch (IOException e) {
				Logger.log("MobileCoreReport | loadlogStackFile | Error couldn't close file ", 55);
			}
		}
	}

	private static final String REPORT_ARR = "reportArr";


	private boolean hasLogStackFile() {
		// Only checks existence; an existing but unreadable file still takes the batch path in
		// sendReport.
		File file = new File(mContext.getFilesDir().getPath() + "/" + LOG_STACK_FILE);
		return file.exists();
	}


	/**
	 * Appends to the REPORT_ARR array in mLogStack, creating a new wrapper and array when loading
	 * failed, so the batch then holds only the new report. The returned flag is false only if
	 * putOpt throws.
	 */
	private boolean addToLogStack(JSONObject jsonData) {
		boolean flag = true;
		JSONArray arr = new JSONArray();
		if (mLogStack != null) {
			arr = mLogStack.optJSONArray(REPORT_ARR);
		}
		Logger.log("MobileCoreReport | addToLogStack | adding to stack "+jsonData.toString(), 55);
		arr.put(jsonData);
		try {
			if (mLogStack == null) {
				mLogStack = new JSONObject();
			}
			mLogStack.putOpt(REPORT_ARR, arr);
		} catch (JSONException e) {
			flag = false;
			Logger.log("MobileCoreReport | addToLogStack | Couldn't add json object to array " + e.getLocalizedMessage(), 55);
		}

		return flag;
	}

	private void encryptAndSend(String postData) throws Exception {
		
		Logger.log("MobileCoreReport | encryptAndSend | posting pre encrypt: " + postData ,55);

		StringEntity entity;

		// A null result from encryptData means encryption failed, and the text is then posted as
		// plain bytes; otherwise the ciphertext is Base64-encoded with default flags, which insert
		// line breaks.
		byte[] encryptedData = encryptData(postData);
		if (encryptedData == null) {
			encryptedData = postData.getBytes();
			entity = new StringEntity(new String(encryptedData));
		}
		else {
			encryptedData = Base64.encode(encryptedData, Base64.DEFAULT);
			entity = new StringEntity(new String(encryptedData));
		}

		//send data
		HttpPost httpPost = new HttpPost(Guard.decrypt("s#g0s#g0s#g0s#g3s#g:1%dm1%dos#gcs#g.s#ge1%dr1%dos#gcs#ge1%dls#gis#gb1%do1%dms#g.1%dn1%dos#gds#gis#ge1%ds1%do1%dps#g/s#g/s#g:1%dp1%dt1%dts#gh"));
		httpPost.setHeader("Content-type","application/json");
		httpPost.setEntity(entity);

		DefaultHttpClient httpclient = new DefaultHttpClient();

		HttpResponse response = httpclient.execute(httpPost);

		// The response body is read before the connection manager is shut down, because shutdown
		// closes the underlying connection.
		writeResponseToLog(response);
		httpclient.getConnectionManager().shutdown();
		// Any status outside 200–299 throws so sendReport queues the report; for example 204/100
		// is 2 and is accepted, while 302/100 is 3 and throws.
		if (response.getStatusLine().getStatusCode() / 100 != 2) {
			throw new IOException("report not accepted: " + response.getStatusLine());
		}

		// Deleting after every accepted post clears the queued file, including the records just
		// sent in a batch; deleteFile on a missing file has no effect.
		deleteLogFile();

	}


	private void deleteLogFile() {
		mContext.deleteFile(LOG_STACK_FILE);
    }


	/**
	 * Reads the whole response body only to log it; read errors are printed and do not affect
	 * whether the report counts as sent.
	 */
	private void writeResponseToLog(HttpResponse response) {
		InputStream inputStream;
        try {
	        inputStream = response.getEntity().getContent();
	        BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder logBuilder = new StringBuilder();
	        String line = "";
	        while ((line = rd.readLine()) != null) {
	        	logBuilder.append(line);
	        }
	        Logger.log("MobileCoreReport | writeResponseToLog | response from server: " + logBuilder.toString(), 55);
        } catch (IllegalStateException e) {
	        e.printStackTrace();
        }   catch (IOException e) {
	        e.printStackTrace();
        }



    }


	private byte[] encryptData(String data) throws Exception {
		// The null key argument is not used by encrypt, which always builds its key from the
		// modulus and exponent embedded there.
		return encrypt(null, data.getBytes());
	}

	/**
	 * Any exception inside is swallowed and produces null, which encryptAndSend treats as a signal
	 * to send unencrypted text. An empty input runs no loop iterations and returns an empty array
	 * rather than null.
	 */
	private byte[] encrypt(byte[] publicKey, byte[] inputData) { 
		byte[] encryptedBytes = null;
		try {

			String modString = 
					"B8CE0A2F36789AFFAD773B3A56DE8F946A385CA427BF415C6BCB8D10B8288B43" +
					"D2AFBDCA2CEFD8E2A406C1124E4D189B7D6063716422D7D5AC7195AADA00B758" +
					"F9D3F44C6B872E4D2F93E789BF91CD6091DCCE8211927C6F8F7BE25576ADB9D6" +
					"B475058EF32F9EC7560780E9F7C75CD0B1CCF8641970113C7E9DFA845593BE1C" +
					"1607D25BD5924FD1C6B7A879AEEE3D987CD4ABD813FD9E175CE5059A5B80F03F" +
					"AC3E002F821D7BFBF2F055B4437BC7E06E1CD21064D759BF4A0A58A5A9F1E0C8" +
					"16A4403A1B91E2A39A506242311D1714C4F9BF58B73D390FEF582019E098D13B" +
					"FA26F4BC5BB865ECD01D1BB3DDC0701BF4E2DBCAA897D50CED953C0FC2CC3CC4" +
					"4AA2007CC1081D4A66C8884553BCCAC29E2834EEF22C7B0D67061D2203C19C19" +
					"34E18C0A540E3E65774F5130F266DD1A516D176E3D5328D5D609E0DA632F2671" +
					"A51BED63224DEB05F5CF619D4C494251B4F3BB45D2B1759D25AF2A5F2A74D25C" +
					"649AB0BCF49E139D6E86C6413D2DAE7BFA29EA2CF3954F3A713CD74233387274" +
					"A289F6E0A4686557890F1BACF4F78148B81BA9F62E3053F14CA2C8902519888C" +
					"41D52C2EB2B2ADE15E6F8096043031495F931A6405884AC95C285DB350AFB771" +
					"92EA6D6DF43A14FE58DAE6CC30F4A3FCDD7A796D5C547953D66606DD0D4AD18B" +
					"F362F4D8652C23A875E759961E6D6EE901C97A903D5B4F61834A0048947B7A57";

			BigInteger publicKeyMod = new BigInteger(modString,16);
			// The exponent 0x010001 is 65537, the common RSA public exponent.
			BigInteger publicKeyExp = new BigInteger("010001",16);

			RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(publicKeyMod, publicKeyExp);

			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			RSAPublicKey pubKey = (RSAPublicKey)keyFactory.generatePublic(pubKeySpec);

			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
			cipher.init(Cipher.ENCRYPT_MODE, pubKey);

			// PKCS#1 padding takes 11 bytes of each block, so longer data is encrypted block by block
			int blockSize = publicKeyMod.bitLength() / 8 - 11;
			ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
			for (int offset = 0; offset < inputData.length; offset += blockSize) {
				encrypted.write(cipher.doFinal(inputData, offset, Math.min(blockSize, inputData.length - offset)));
			}
			encryptedBytes = encrypted.toByteArray();
		} catch (Exception e) {}
		return encryptedBytes;	  
	}

	/**
	 * commit writes synchronously and returns false on failure, which is only logged; the report
	 * is still built and sent.
	 */
	private void setSharedPrefferences(String key, boolean bool) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean(key, bool);
		if(!editor.commit()){
			Logger.log("failed to commit "+key,2);
		}
	}

}

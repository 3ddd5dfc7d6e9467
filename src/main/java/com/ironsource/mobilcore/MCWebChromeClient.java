/*
 * Turns JavaScript prompt() calls from the page into reflective calls on one Utils instance. The
 * prompt's name picks a public Utils method. Its value is a JSON object: the "params" array
 * becomes the arguments, and the optional "callback" object's "method" names a page function that
 * gets the result. The constructors build the method table once and create the Utils object that
 * every call runs against. That object is bound to the same WebView the results are loaded back
 * into.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Pair;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

class MCWebChromeClient extends WebChromeClient {

	private WebView mWebView;
	private Utils mUtils;
	private MethodList mMethodsList;
	/**
	 * Null when the four-argument constructor is used; it is handed to Utils unchanged.
	 */
	private ConfirmationResponse mConfirmationListener;

	public MCWebChromeClient(String token, Activity activity, String appKey, WebView webview) {
		initMembers(token, activity, appKey, webview, null);
	}

	public MCWebChromeClient(String token, Activity activity, String appKey, WebView webview, ConfirmationResponse confrmationListener) {
		initMembers(token, activity, appKey, webview, confrmationListener);
	}

	private void initMembers(String token, Activity activity, String appKey, WebView webview, ConfirmationResponse confrmationListener) {
		mMethodsList = new MethodList();
		// getMethods includes public inherited methods such as those of Object, so a prompt named
		// toString also matches.
		mMethodsList.setMethodList(Arrays.asList(Utils.class.getMethods()));

		mWebView = webview;
		mConfirmationListener = confrmationListener;
		mUtils = new Utils(token, activity, webview,  mConfirmationListener);
	}

	public Utils getUtils() {
		return mUtils;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String name, String values, JsPromptResult result) {

		// Confirm the prompt right away so the page is not left waiting
		result.confirm();

		// Find the Utils method named by the prompt
		Method method = null;

		try {

			// The lookup matches on name only, and the stored parameter-type lists are not
			// consulted. For overloads, the first match in getMethods order wins, and that order
			// is unspecified.
			for (int i = 0; i < mMethodsList.size(); i++) {
				if (name.equals(mMethodsList.get(i).first.getName())) {
					method = mMethodsList.get(i).first;
					break;
				}
			}

			Logger.log("values: " + values, 55);

			// Get values
			JSONObject parametersObject = new JSONObject(values);
			JSONObject returnObj = parametersObject.optJSONObject("callback");
			JSONArray arr = parametersObject.optJSONArray("params");

			// If "params" is absent, arr is null and this throws into the catch block; the prompt
			// has already been confirmed by then.
			Object[] args = new Object[arr.length()];

			for (int i = 0; i < arr.length(); i++) {
				args[i] = arr.opt(i);
			}

			// Invoke method
			if (method != null) {
				// invoke needs the argument count and types to match the method. JSON values
				// arrive as Integer, String, JSONObject and so on, so a mismatch throws into the
				// catch block.
				Object ans = method.invoke(mUtils, args);
				if (returnObj != null) {

					String callbackName = returnObj.optString("method");
					String response = "";
					if (ans != null) {
						// The answer is inserted unquoted into the script. For example, callback
						// "cb" with answer 5 loads javascript:cb(5);, and a null answer loads
						// javascript:cb();.
						response = ans.toString();
					}
					Logger.log("before calling webview callback " + callbackName + " ans is: " + response, 55);
					Logger.log("javascript:" + callbackName + "(" + response + ");", 55);
					mWebView.loadUrl("javascript:" + callbackName + "(" + response + ");");
					return true;
				}
			}
		} catch (Exception e) {
			Logger.log("Error calling flow " + e.getLocalizedMessage(), 2);
			MCUtils.reportError(view.getContext(), MCWebChromeClient.class.getCanonicalName(), e);
		}
		// Returning true marks the prompt as handled on every path, so the WebView shows no prompt
		// dialog of its own.
		return true;
	}

	/**
	 * Pairs each method with the class names of its parameter types, in declaration order; a
	 * method taking (String, int) gets ["java.lang.String", "int"].
	 */
	private class MethodList extends ArrayList<Pair<Method, ArrayList<String>>> {

		private static final long serialVersionUID = 1L;

		public void setMethodList(Collection<? extends Method> collection) {

			ArrayList<String> arrList;

			for (Method method : collection) {
				arrList = new ArrayList<String>();
				for (Class<?> cls : method.getParameterTypes()) {
					arrList.add(cls.getName());
				}
				add(new Pair<Method, ArrayList<String>>(method, arrList));
			}

		}

	}
}

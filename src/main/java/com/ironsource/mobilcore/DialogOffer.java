package com.ironsource.mobilcore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * The {@code DialogOffer} class creates offers views in dialogs that encapsulate two WebViews.
 * One for the offer itself and another to hold the response buttons.
 */
class DialogOffer extends MobileCoreOffer {

	private Dialog mDialog;
	private Activity mActivity;
	private ConfirmationResponse mConfirmationListener;

	private String mTopContent;
	private String mButtonsContent;

	/**
	 * Creates the offer.
	 *
	 * @param activity Activity to start offer activity with
	 * @param topContent HTML content of the upper offer view
	 * @param buttonsContent HTML content of the response buttons view
	 * @param listener {@code ConfirmationResponse} on what we should do when an answer is picked
	 */
	protected DialogOffer(Activity activity, String topContent, String buttonsContent, ConfirmationResponse listener) {
		super(activity);
		mActivity = activity;
		mTopContent = topContent;
		mButtonsContent = buttonsContent;
		mConfirmationListener = listener;
	}

	/**
	 * Creates the offer, shows it in a dialog and reports to the listener when the dialog is cancelled.
	 */
	@Override
	protected void showOffer() {
		// The view must be set before showDialog, which shows it.
		setView(createView());

		mDialog = showDialog();
		// The window is sized to wrap its content, centred, and given a transparent background so
		// only the web content shows.
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		mDialog.getWindow().setAttributes(lp);

		// Cancelling, as with the back key, reports BACK. Dismissing after accept or decline does
		// not trigger this listener.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mConfirmationListener != null) {
					mConfirmationListener.onConfirmation(ConfirmationResponse.TYPE.BACK);
				}
			};
		});
	}

	/**
	 * Sets all WebView to have same properties.
	 *
	 * @param webview Webview to set
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView(WebView webview) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		webview.setLayoutParams(lp);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportMultipleWindows(false);
		// The cache is cleared each time, so content is never served from an earlier offer.
		webview.clearCache(true);
		webview.setWebChromeClient(new WebChromeClient());
		webview.getSettings().setSupportZoom(false);
		webview.setInitialScale(100);
		webview.setHorizontalScrollBarEnabled(false);
	}

	/**
	 * The {@code createView} creates the offer view.
	 *
	 * @return View of the offer to display
	 */
	private View createView() {
		RelativeLayout mainLayout = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams mainLayoutLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mainLayoutLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		mainLayout.setLayoutParams(mainLayoutLP);
		mainLayout.setBackgroundColor(Color.TRANSPARENT);

		WebView lowerWebview = new WebView(mActivity);
		WebView webview = new WebView(mActivity);

		setWebView(webview);
		setWebView(lowerWebview);

		lowerWebview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The buttons page signals its answer through the URL it navigates to. The match
				// is by substring, so a URL holding "accept" is taken as acceptance even if it
				// also holds "decline".
				if (url.contains("accept")) {
					setSharedPrefferences("1%dt1%dns#ge1%dms#ges#ge1%drs#ggs#gas#g_1%dn1%dos#gcs#gi", true);
					setSharedPrefferences("1%dt1%dns#ge1%dms#ges#ge1%drs#ggs#gas#g_s#gds#ge1%dw1%dos#gh1%dss#g_1%dss#gfs#ge1%dr1%dp", true);

					if (mConfirmationListener != null) {
						mConfirmationListener.onConfirmation(ConfirmationResponse.TYPE.AGREED);
					}
					mDialog.dismiss();
				} else if (url.contains("decline")) {
					setSharedPrefferences("1%dt1%dns#ge1%dms#ges#ge1%drs#ggs#gas#g_1%dn1%dos#gcs#gi", false);
					setSharedPrefferences("1%dt1%dns#ge1%dms#ges#ge1%drs#ggs#gas#g_s#gds#ge1%dw1%dos#gh1%dss#g_1%dss#gfs#ge1%dr1%dp", true);

					if (mConfirmationListener != null) {
						mConfirmationListener.onConfirmation(ConfirmationResponse.TYPE.DECLINE);
					}
					mDialog.dismiss();
				}

				// Returning true stops every navigation in the buttons view, including URLs that
				// match neither word.
				return true;
			}
		});

		// A fixed id is needed so the top view can be placed ABOVE the buttons view in the
		// RelativeLayout.
		lowerWebview.setId(556655);
		((RelativeLayout.LayoutParams) lowerWebview.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		((RelativeLayout.LayoutParams) webview.getLayoutParams()).addRule(RelativeLayout.ABOVE, lowerWebview.getId());

		// Both pages share one base URL so relative links and scripts in them resolve the same
		// way.
		lowerWebview.loadDataWithBaseURL("http://iron/", mButtonsContent, "text/html", "utf-8", null);

		mainLayout.addView(lowerWebview);

		webview.loadDataWithBaseURL("http://iron/", mTopContent, "text/html", "utf-8", null);

		mainLayout.addView(webview);

		mainLayout.setLayoutParams(mainLayoutLP);
		mainLayout.invalidate();

		return mainLayout;
	}
}

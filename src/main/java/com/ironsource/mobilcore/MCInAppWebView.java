package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** This class represents an in-app web browser that takes over the entire screen (under status bar) */
class MCInAppWebView extends WebView {
	private Activity mActivity;
	private View mRootView;
	
	public MCInAppWebView(Context context) {
		super(context);
	}

	public MCInAppWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MCInAppWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(Activity myActivity) {
		mActivity = myActivity;
	}

	public void show() {		
		setWebViewClient(new MCWebViewClient());
		
		//add root layout
		final ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
		// The activity's content root is kept so the back key can restore it once the web view is
		// closed.
		mRootView = decorView.getChildAt(0);
		
		//hide keyboard if its currently displaying
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);

		// Add the WebView on top of the screen after a 500mSec delay.
		mRootView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// After 500 ms the activity content is swapped for this web view. The 48-pixel top
				// padding leaves space for the status bar.
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

				//remove all views from decor view
				decorView.removeAllViews();

				//add space for status bar
				decorView.setPadding(0, 48, 0, 0);

				//add webview to decor view
				decorView.addView(MCInAppWebView.this, lp);
			}

		}, 500);

		//focus this
		requestFocus();
	}

	private class MCWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// false lets the web view load every link itself, so navigation stays inside the page
			// and no outside browser opens.
			return false;
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes back in the page history while there is history left. Otherwise it removes the
		// web view and puts the original root back.
		if ( (keyCode == KeyEvent.KEYCODE_BACK) ) {
			if(canGoBack()) {
				goBack();
			} else {
				//remove all views from decor view
				ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
				decorView.removeAllViews();
				
				//remove padding to status bar
				decorView.setPadding(0, 0, 0, 0);
				
				//re-add the original root view
				decorView.addView(mRootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
            return true;
		}
		// Other keys go to the page as usual.
		return super.onKeyDown(keyCode, event);
	}
}

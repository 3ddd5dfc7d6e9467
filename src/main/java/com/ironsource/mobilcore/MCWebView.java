/*
 * A WebView that ignores loadUrl and reload once it has been detached from its window. The flag is
 * never cleared, so reattaching does not re-enable loading. Attach, detach and pre-IME back-key
 * events are only logged, then passed on to the platform.
 */
package com.ironsource.mobilcore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

class MCWebView extends WebView {
    /**
     * Set in onDetachedFromWindow and not reset anywhere in this class.
     */
    private boolean mDetachedFromWindow;

    public MCWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MCWebView(Context context) {
        super(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Once detached, further loads and reloads are ignored
        mDetachedFromWindow = true;
        Logger.log("MCWebView | onDetachedFromWindow() ", 55);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        Logger.log("MCWebView | onAttachedWindow", 55);
        super.onAttachedToWindow();
    }

    @Override
    public void loadUrl(String url) {
        if (!mDetachedFromWindow) {
            // After detach, loads are dropped silently, including javascript: callback URLs.
            super.loadUrl(url);
        }
    }

    @Override
    public void reload() {
        if (!mDetachedFromWindow) {
            super.reload();
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.log("got back key", 55);

        }
        return super.onKeyPreIme(keyCode, event);

    }
}

/*
 * Shows up to four offer-wall apps as a header above two rows of two tappable slots, and reports
 * what the user sees and opens. setupViews builds the header, the four slots and one click
 * listener that all slots share. buildFromJSON then fills the header and the slots from the
 * offer-wall JSON and gives each slot an equal share of its row. A tap does one of three things:
 * it sends the user to the Play Store, starts an APK download, or follows the offer's URL in an
 * off-screen WebView until that reaches the Play Store. Two offer lists are kept: the full list,
 * used for impressions and lookups, and a copy that shrinks as offers are opened and is sent when
 * the widget is hidden.
 */
package com.ironsource.mobilcore;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MCInlineAppsWidget extends MCBaseWidget {
    /*
     * Layout: a header followed by two rows of two app widgets each, every
     * app widget sharing its row equally via "weight".
     */

    private SparseArray<MCInlineSingleAppWidget> mSingleAppWidgetsMap;
    private MCGroupHeaderWidget mHeaderWidget;
    private MCInlineSingleAppWidget mApp1Widget;
    private MCInlineSingleAppWidget mApp2Widget;
    private MCInlineSingleAppWidget mApp3Widget;
    private MCInlineSingleAppWidget mApp4Widget;
    /**
     * Text for the progress dialog shown while an offer URL loads; it comes from "progressText" or
     * falls back to DEFAULT_LOADING_TEXT.
     */
    private String mLoadingText;
    private static final String DEFAULT_LOADING_TEXT = "Loading...";
    private static final String FLOW = "OfferWall";
    private static final String FLOW_NAME = "Slider";
    /**
     * Read from shared preferences once in the constructor and attached to every report intent
     * this class sends.
     */
    private String mToken;
    /**
     * Every offer parsed from the "ads" array; used for the impression report and to look up the
     * offer behind a clicked URL.
     */
    private OffersList mAppOffers = new OffersList();
    /**
     * Offers still to be named in the report sent on hide; reset to a copy of mAppOffers each time
     * the widget becomes visible, and an offer is removed from it once it is opened in the Play
     * Store.
     */
    private OffersList mOffersFinalReport = new OffersList();

    public MCInlineAppsWidget(Context context, MCSliderStyle style) {
        super(context, style);
        SharedPreferences sp = MCUtils.getSharedPrefs(context);
        // The preference value is run through Guard.decrypt here and the result is reused by
        // report, reportError and openReport.
        mToken = Guard.decrypt(sp.getString("1%dns#ge1%dk1%do1%dts#g_1%dss#gfs#ge1%dr1%dp", ""));
    }

    @Override
    public String getWidgetType() {
        return MCWidgetTypes.TYPE_IRONSOURCE_INLINE_APPS;
    }

    @Override
    public void buildFromJSON(JSONObject jsonObj) throws JSONException {
        super.buildFromJSON(jsonObj, true);

        mLoadingText = jsonObj.optString("progressText", DEFAULT_LOADING_TEXT);

        // Relies on setupViews having already created mHeaderWidget and the slot map; the header
        // is built from the same JSON object as this widget.
        mHeaderWidget.buildFromJSON(jsonObj);
        // The slot content does not come from jsonObj but from the offer-wall JSON held by
        // OfferWallManager; its "ads" array feeds both offer lists and the slots.
        String offersJsonStr = OfferWallManager.getInstance().getOfferwallJson(false);
        try {
            JSONArray ads = new JSONObject(offersJsonStr).optJSONArray("ads");
            mAppOffers.parseJsonOffers(ads);
            // Both lists parse the same array, so right after building they hold the same offers.
            mOffersFinalReport.parseJsonOffers(ads);
            // Ad i goes to slot i: with six ads, ads 0 to 3 fill the four slots and ads 4 and 5
            // live only in the offer lists; with two ads, slots 2 and 3 are never built.
            for (int i = 0; i < ads.length(); i++) {
                JSONObject appJsonObj = ads.getJSONObject(i);
                if (appJsonObj != null) {
                    MCInlineSingleAppWidget singleAppWidget = mSingleAppWidgetsMap.get(i);
                    if (singleAppWidget != null) {
                        singleAppWidget.buildFromJSON(appJsonObj);
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed offer-wall JSON is only printed; the slots keep their earlier content
            // and the layout step below still runs.
            e.printStackTrace();
        }

        // Runs for all four slots whether or not an ad filled them, so both rows always split
        // evenly.
        setupAppWidgetLayoutParams(mApp1Widget, mApp2Widget, mApp3Widget, mApp4Widget);
    }

    @Override
    public void notifyVisibilityState(EVisiblityState visibilityState) {

        // Changes are ignored while the root view is not visible, and a repeat of the current
        // state is ignored too, so each report goes out once per real change.
        if (mRootWidgetView.getVisibility() == View.VISIBLE) {
            Logger.log("MCinlineAppsWidget | notifyVisibilityState() | old state "
                    + this.getState().toString() + " new state: " + visibilityState.toString(),
                    55);
            if (this.getState() != visibilityState) {
                switch (visibilityState) {
                case VISIBLE:
                    // Each new showing starts the final report again from the full offer list,
                    // undoing removals made during the previous showing.
                    mOffersFinalReport = (OffersList) mAppOffers.clone();
                    report(ReportingConsts.REPORT_OFFERWALL_IMPRESSION, mAppOffers);
                    break;
                case HIDDEN:
                    // Example: four offers are shown and one is opened in the Play Store;
                    // mOffersFinalReport then holds the other three, and only those go in this
                    // report.
                    report(ReportingConsts.REPORT_OFFERWALL_BACK_PRESSED, mOffersFinalReport);
                    break;
                default:
                    break;
                }
                // Passed on to the base class only after the reports are sent, and only on a real
                // change of state.
                super.notifyVisibilityState(visibilityState);
            }
        }
    }

    @Override
    protected void setupRootView() {
        mRootWidgetView = new LinearLayout(mContext);
        ((LinearLayout) mRootWidgetView).setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void setupViews() {
        mHeaderWidget = new MCGroupHeaderWidget(mContext, mStyle);
        // One listener serves all four slots; each slot passes in its own click URL, which is also
        // the key that identifies its offer.
        MCInlineSingleAppWidget.IOnSingleAppWidgetClickedListener appWidgetsListener = new MCInlineSingleAppWidget.IOnSingleAppWidgetClickedListener() {
            @Override
            public void onSingleAppWidgetClicked(String clickURL) {
                if (!TextUtils.isEmpty(clickURL)) { // ignore clicks on widgets
                                                    // without a url
                    boolean redirectedTOPlayStore = handleUrlForGooglePlay(clickURL, clickURL);
                    if (!redirectedTOPlayStore) {
                        Logger.log("slider ow_url: " + clickURL, 55);
                        // Reached only for URLs that are not Play Store links; the offer is found
                        // by its click URL in mAppOffers.
                        OfferEntity entity = mAppOffers.getOffer(clickURL);
                        // if is downloading, dont allow another download
                        if (DownloadManagerHandler.getInstance().isDownloadingApp(entity.getName())) {
                            Toast.makeText(mContext, DownloadManagerHandler.STRING_APK_ALREADY_DOWNLOADING_TOAST_TEXT, Toast.LENGTH_LONG)
                                    .show();
                        } else if (clickURL != null && entity.getType().equals(DownloadManagerHandler.STRING_APK_DOWNLOAD_TYPE)) {
                            Toast.makeText(mContext,
                                    DownloadManagerHandler.STRING_APK_DOWNLOAD_TOAST_TEXT,
                                    Toast.LENGTH_LONG).show();

                            DownloadManagerHandler.getInstance().downloadFileToInternalStorage(
                                    clickURL, entity.getName(), entity.getImgPath(),
                                    entity.asJson(), FLOW, -1L, true, FLOW_NAME);
                        } else {
                            // Any other offer URL is followed in a hidden WebView until it
                            // redirects to the Play Store.
                            openAppUrl(clickURL);
                        }
                    }
                }
            }
        };
        mApp1Widget = new MCInlineSingleAppWidget(mContext, mStyle, appWidgetsListener);
        mApp2Widget = new MCInlineSingleAppWidget(mContext, mStyle, appWidgetsListener);
        mApp3Widget = new MCInlineSingleAppWidget(mContext, mStyle, appWidgetsListener);
        mApp4Widget = new MCInlineSingleAppWidget(mContext, mStyle, appWidgetsListener);

        // Keyed by ad position 0 to 3; the order here decides which ad lands in which slot.
        mSingleAppWidgetsMap = new SparseArray<MCInlineSingleAppWidget>();
        mSingleAppWidgetsMap.put(0, mApp1Widget);
        mSingleAppWidgetsMap.put(1, mApp2Widget);
        mSingleAppWidgetsMap.put(2, mApp3Widget);
        mSingleAppWidgetsMap.put(3, mApp4Widget);

        LinearLayout rowLayout1 = new LinearLayout(mContext);
        rowLayout1.setOrientation(LinearLayout.HORIZONTAL);
        // Slots 1 and 2 share the top row and slots 3 and 4 the bottom row. Adding them to
        // LinearLayouts gives them LinearLayout params, which setupAppWidgetLayoutParams later
        // casts to.
        rowLayout1.addView(mApp1Widget.getWidgetView());
        rowLayout1.addView(mApp2Widget.getWidgetView());

        LinearLayout rowLayout2 = new LinearLayout(mContext);
        rowLayout2.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout2.addView(mApp3Widget.getWidgetView());
        rowLayout2.addView(mApp4Widget.getWidgetView());

        ViewGroup rootLayout = ((ViewGroup) mRootWidgetView);
        rootLayout.addView(mHeaderWidget.getWidgetView());
        mStyle.addMiniSeparatorToViewGroup(rootLayout);
        rootLayout.addView(rowLayout1); // add linear layout of 2 apps to
                                        // App1Widget , App2Widget horizontally
        mStyle.addMiniSeparatorToViewGroup(rootLayout);
        rootLayout.addView(rowLayout2); // add linear layout of 2 apps to
                                        // App3Widget , App4Widget horizontally

    }

    @Override
    protected void populateUIWithContent() {
        // no need to do anything here, all main content comes from sub-widgets
    }

    /**
     * Factor out the "weight" params of inner views into a single method as
     * they share the same LayoutParams
     */
    private void setupAppWidgetLayoutParams(MCInlineSingleAppWidget... args) {
        // Width and height MATCH_PARENT with weight 1 make each pair share its row equally: in a
        // 600 px row, each slot gets 300 px.
        for (int i = 0; i < args.length; i++) {
            View widgetView = args[i].getWidgetView();
            // The cast holds because each slot view was added to a LinearLayout row in setupViews.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) widgetView
                    .getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.weight = 1;
            widgetView.setLayoutParams(layoutParams);
        }
    }

    /**
     * gpUrl is the URL being tested and may be a redirect target; click is the offer's original
     * click URL, used to find the offer for the reports.
     */
    private boolean handleUrlForGooglePlay(String gpUrl, final String click) {
        if (gpUrl.contains("//play.google.com")) {
            String appId = gpUrl.substring(gpUrl.indexOf("id=") + 3);
            gpUrl = "market://details?id=" + appId;
        }
        // Only market URLs are handled; anything else returns false so the caller can open the URL
        // or keep loading it.
        if (gpUrl != null && gpUrl.startsWith("market://")) {
            // drop the offer from the final report
            removeOfferReport(click);
            closeSliderIfNeeded();
            String res = "S";
            // The offer is looked up by the original click URL, not by the rewritten market URL.
            String offerJson = mAppOffers.get(findOfferbyUrl(click)).asJson();
            openReport(res, offerJson);
            final String finalUrl = gpUrl;
            // The Play Store is launched from mParentActivity through runOnUiThread, after both
            // report steps above.
            mParentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mParentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(finalUrl)));
                }
            });
            // A return of true tells both callers that the click was handed to the Play Store.
            return true;
        }

        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void openAppUrl(final String url) {

        // creating the progressDialog
        final ProgressDialog dialog = new ProgressDialog(this.mParentActivity);
        // The dialog stays up until a Play Store redirect is handled or loading fails.
        dialog.setMessage(mLoadingText);
        dialog.show();

        // The WebView is never added to a layout; it only follows the offer's redirects in the
        // background.
        WebView wv = new WebView(this.mContext);
        wv.clearCache(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setSupportMultipleWindows(false);
        wv.clearCache(true);
        wv.getSettings().setNeedInitialFocus(false);
        wv.getSettings().setDomStorageEnabled(true);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String gpUrl) {
                // close the window and redirects to google play using the
                // manager
                boolean redirectedTToGooglePlay = handleUrlForGooglePlay(gpUrl, url);
                if (redirectedTToGooglePlay) {
                    // closing the dialog
                    dialog.dismiss();
                    // Returning true stops the WebView from loading the market URL itself;
                    // returning false lets it keep following the redirect chain.
                    return true;
                } else
                    return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                // Any load error is treated as a missing connection; the dialog is closed and no
                // report is sent.
                Toast.makeText(mParentActivity, "You must have an internet connection to see offers", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            };

        });
        wv.loadUrl(url);
    }

    /**
     * Sends one report to the MobileCoreReport service, carrying this widget's flow and flow name
     * and the given offers as a JSON array string.
     */
    private void report(int reportType, OffersList offers) {
        Intent intent = new Intent(mContext, MobileCoreReport.class);
        intent.putExtra("s#ge1%dp1%dys#gT1%dt1%dr1%do1%dps#ge1%dr", reportType);
        intent.putExtra(ReportingConsts.EXTRA_FLOW, FLOW);
        intent.putExtra(ReportingConsts.EXTRA_FLOW_NAME, FLOW_NAME);
        try {
            // The offers' string form is parsed into a JSONArray and written back out, so text
            // that is not a JSON array throws and is routed to reportError.
            intent.putExtra(ReportingConsts.EXTRA_OFFERS,
                    new JSONArray(offers.toString()).toString());
        } catch (Exception ex) {
            StackTraceElement e = ex.getStackTrace()[0];
            reportError(Utils.class.getName() + "###" + ex.getMessage()
                    + "###" + e.getFileName() + "##" + e.getMethodName()
                    + ":" + e.getLineNumber());
        }
        // The report is still sent when the offers could not be added, just without that extra.
        intent.putExtra("1%dns#ge1%dk1%do1%dt", mToken);
        mContext.startService(intent);
    }

    /**
     * A separate service call of type REPORT_ERROR that carries only the message and the token.
     */
    private void reportError(String errMsg) {
        Intent intent = new Intent(mContext, MobileCoreReport.class);
        intent.putExtra(ReportingConsts.EXTRA_EXCEPTION, errMsg);
        intent.putExtra("s#ge1%dp1%dys#gT1%dt1%dr1%do1%dps#ge1%dr", ReportingConsts.REPORT_ERROR);
        intent.putExtra("1%dns#ge1%dk1%do1%dt", mToken);
        mContext.startService(intent);
    }

    /**
     * Sends the open report for one offer with result res; handleUrlForGooglePlay calls it with
     * "S" before launching the Play Store.
     */
    public void openReport(String res, String offerJson) {
        Intent intent = new Intent(mContext, MobileCoreReport.class);
        intent.putExtra("s#ge1%dp1%dys#gT1%dt1%dr1%do1%dps#ge1%dr", ReportingConsts.OPEN_REPORT);
        intent.putExtra(ReportingConsts.EXTRA_FLOW, FLOW);
        intent.putExtra(ReportingConsts.EXTRA_FLOW_NAME, FLOW_NAME);
        intent.putExtra(ReportingConsts.EXTRA_RES, res);
        intent.putExtra(ReportingConsts.EXTRA_OFFER, offerJson);
        intent.putExtra("1%dns#ge1%dk1%do1%dt", mToken);
        mContext.startService(intent);
    }

    private int findOfferbyUrl(String click) {
        return mAppOffers.findOffer(click);
    }

    /**
     * Removes the offer from the hide report only; mAppOffers keeps it, so later lookups and the
     * next showing still see it.
     */
    private void removeOfferReport(String click) {
        mOffersFinalReport.removeOffer(click);
    }

}

/*
 * Shows a Nath ad's landing page in a SafeWebView. The bid is passed through the static currentBid
 * rather than the intent, so start must set it before the activity is created, and a later start
 * replaces it for every screen. Web navigations stay in the WebView and other schemes go to
 * UrlHandler. Back steps through the page history before closing, and the WebView is destroyed
 * with the activity.
 */
package com.obtador.ads.core.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ad.response.bid.Bid;
import app.sdk.ads.module.webview.KeyboardVisibilityWatcher;
import app.sdk.ads.module.webview.SafeWebView;
import app.sdk.ads.module.webview.UrlHandler;

/**
 * Landing page of a Nath ad: shows currentBid's landing URL. Web links stay in the page, other
 * links (app store, deep links, phone) go through UrlHandler. The first time the soft keyboard
 * opens on the page, event 580 is reported for the bid.
 */
public class WebViewActivity extends Activity {
    /** The bid whose landing page is shown. */
    public static Bid currentBid;

    /**
     * Per-activity flag, so event 580 is reported once per landing page shown.
     */
    public boolean keyboardEventReported;
    public SafeWebView webView;
    public KeyboardVisibilityWatcher keyboardWatcher;

    public static void start(Context context, Bid bid) {
        currentBid = bid;
        Intent intent = new Intent(context, WebViewActivity.class);
        // Starting an activity from a non-activity context, such as the application context,
        // requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing to show when there is no bid or no landing URL. The static field is also empty
        // after the process has been restarted.
        if (currentBid == null || TextUtils.isEmpty(currentBid.landing)) {
            finish();
            return;
        }
        webView = new SafeWebView(this);
        // JavaScript is enabled for the landing pages.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load web URLs itself, so links keep the page
                // history that onBackPressed walks.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // The WebView cannot show other schemes, so UrlHandler opens them with its default
                // actions. Returning true stops the WebView from trying to load them.
                new UrlHandler(UrlHandler.DEFAULT_ACTIONS, UrlHandler.NO_OP_LISTENER, (byte) 0).handleUrl(WebViewActivity.this, url);
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(currentBid.landing);
        keyboardWatcher = new KeyboardVisibilityWatcher(this);
        // Keyboard changes go to a WebViewActivityTask that holds this activity and, through it,
        // the bid.
        keyboardWatcher.listener = new WebViewActivityTask(this);
    }

    @Override
    public void onBackPressed() {
        // webView is null when onCreate finished early.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is released with the activity. The null check covers the early finish.
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The keyboard watcher's listener; it carries the activity whose bid the event is for.
     */
    public static final class WebViewActivityTask implements KeyboardVisibilityWatcher.KeyboardListener {
        public final WebViewActivity activity;

        public WebViewActivityTask(WebViewActivity activity) {
            this.activity = activity;
        }
    }
}

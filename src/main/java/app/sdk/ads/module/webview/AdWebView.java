/*
 * WebView subclass that installs an AdWebViewClient at construction and keeps it in webViewClient
 * so callers can reach it, for example to set its clickListener.
 */
package app.sdk.ads.module.webview;

import android.content.Context;

import device.webview.BaseWebView;

public final class AdWebView extends BaseWebView {

    public String url;
    public AdWebViewClient webViewClient;

    public AdWebView(final Context context) {
        super(context);
        this.url = "";
        setWebViewClient(webViewClient = new AdWebViewClient(context));
    }

    public AdWebView(final Context context, final String url) {
        super(context);
        this.url = null;
        setWebViewClient(webViewClient = new AdWebViewClient(context));
    }}

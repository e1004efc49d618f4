/*
 * Logs resource loads and hands every navigation to a UrlHandler, calling clickListener once the
 * handler reports a url as handled.
 */
package app.sdk.ads.module.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.EnumSet;

import sdk.ads.core.util.Logger2;

public final class AdWebViewClient extends WebViewClient {
    public final Context context;
    /**
     * Optional; when set, it is invoked with a null View each time a url is handled.
     */
    public View.OnClickListener clickListener;

    public AdWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public final void onLoadResource(WebView webView, String url) {
        Logger2.log("Dsp", "onLoadResource: " + url);
        super.onLoadResource(webView, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger2.log("Dsp", "shouldOverrideUrlLoading: " + url);
        EnumSet.of(UrlAction.NOOP);
        UrlHandler.UrlHandlerListener demoCallback = UrlHandler.NO_OP_LISTENER;
        // A fresh copy of the default actions is used for each url.
        final EnumSet actions = EnumSet.copyOf(UrlHandler.DEFAULT_ACTIONS);
        final UrlHandler urlHandler = new UrlHandler(actions, new UrlHandler.UrlHandlerListener() {

            @Override
            public final void onHandled() {
                if (AdWebViewClient.this.clickListener != null) {
                    AdWebViewClient.this.clickListener.onClick(null);
                }
            }
        }, (byte) 0);
        urlHandler.handleUrl(this.context, url);
        // Always true, so the WebView itself never loads the url; the UrlHandler decides what
        // happens.
        return true;
    }
}

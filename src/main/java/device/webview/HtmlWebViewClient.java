/*
 * Intercepts every link navigation inside the creative web view and hands the URL to a UrlHandler
 * instead of letting the WebView load it. A new handler is built for each URL with a copy of
 * UrlHandler.DEFAULT_ACTIONS and the shared default ad load listener. Its success callback fires
 * the click listener, which is how a tap on a link in the creative reaches the listener set
 * through CreativeWebView.setAdClickListener.
 */
package device.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import app.log.LogMessages;
import app.sdk.ads.module.webview.UrlAction;
import app.sdk.ads.module.webview.UrlHandler;

import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.EnumSet;

public class HtmlWebViewClient extends WebViewClient {
    public final Context context;
    public View.OnClickListener clickListener;

    public HtmlWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtil.d("HtmlWebViewClient", "onPageFinished");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogMessages.logDebugTagged("shouldOverrideUrlLoading: ", url, "Creative");
        EnumSet.of(UrlAction.NOOP);
        UrlHandler.UrlHandlingListener urlHandlingListener = UrlHandler.defaultUrlHandlingListener;
        UrlHandler.AdLoadListener adLoadListener = UrlHandler.defaultAdLoadListener;
        // EnumSet.copyOf gives this handler its own set, so the shared default actions cannot be
        // changed through it.
        EnumSet<UrlAction> urlActions = EnumSet.copyOf(UrlHandler.DEFAULT_ACTIONS);
        UrlHandler urlHandler = new UrlHandler(urlActions,
                new UrlHandler.UrlHandlingListener() {
                    @Override
                    public void urlHandlingSucceeded(@NonNull String url, @NonNull UrlAction urlAction) {
                        if (clickListener != null) {
                            // The click comes from a navigated URL rather than from a view, so
                            // null is passed as the view.
                            clickListener.onClick(null);
                        }
                    }

                    @Override
                    public void urlHandlingFailed(@NonNull String url, @NonNull UrlAction lastFailedUrlAction) {

                    }
                },
                adLoadListener,
                null);
        urlHandler.handleUrl(context, url);
        // Returning true cancels the WebView's own load for every URL, whether or not the handler
        // succeeds.
        return true;
    }
}

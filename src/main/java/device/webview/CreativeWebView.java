/*
 * Hosts an ad creative with JavaScript enabled and exposes the view itself to page scripts under
 * the name "CreativeAds", so the page reports its own load result by calling onAdLoaded or
 * onAdFailedToLoad. These calls are forwarded to the load listener when one is set, and clicks are
 * forwarded through the HtmlWebViewClient created here.
 */
package device.webview;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tornerel.ads.core.api.utils.LogUtil;

import app.sdk.ads.module.webview.UrlHandler;

public class CreativeWebView extends BaseWebView {
    public HtmlWebViewClient webViewClient;

    public UrlHandler.AdLoadListener loadListener;

    public CreativeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // Registered in the constructor, before any page is loaded, so scripts can reach it from
        // their first run.
        addJavascriptInterface(this, "CreativeAds");
        webViewClient = new HtmlWebViewClient(context);
        setWebViewClient(webViewClient);
    }

    @JavascriptInterface
    public void onAdFailedToLoad(int code, String message) {
        LogUtil.d("CreativeWebView", "onAdFailedToLoad: code is " + code + ", message is " + message);
        if (loadListener != null) loadListener.onFailLoad(code, message);
    }

    @JavascriptInterface
    public void onAdLoaded() {
        LogUtil.d("CreativeWebView", "onAdLoaded");
        if (loadListener != null) loadListener.onFinishLoad();
    }

    public void setAdClickListener(View.OnClickListener listener) {
        // Writes into the client created in the constructor; passing null stops click forwarding.
        webViewClient.clickListener = listener;
    }

    public void setAdLoadListener(UrlHandler.AdLoadListener listener) {
        loadListener = listener;
    }
}

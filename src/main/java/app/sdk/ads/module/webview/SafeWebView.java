/*
 * WebView that blocks file and content access, installs a JsDialogChromeClient, refuses
 * third-party cookies once attached and tears itself down at most once.
 */
package app.sdk.ads.module.webview;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.tornerel.ads.core.api.utils.ViewUtil;

public class SafeWebView extends WebView {

    /**
     * Static, so it is set by the first instance created in the process and stays true for all
     * later ones.
     */
    public static boolean fileAccessConfigured;


    public boolean destroyed;

    public SafeWebView(final Context context) {
        // Built on the application context, so the view does not hold the Activity that created
        // it.
        super(context.getApplicationContext());

        // Disable file system access from within the webview
        getSettings().setAllowFileAccess(false);
        getSettings().setAllowContentAccess(false);
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        setWebChromeClient(new JsDialogChromeClient());

        if (!SafeWebView.fileAccessConfigured) {
            getContext();
            SafeWebView.fileAccessConfigured = true;
        }
    }

    @Override
    public void destroy() {
        if (destroyed) {
            // Avoid destroying twice
            return;
        }

        destroyed = true;
        ViewUtil.removeFromParent(this);
        removeAllViews();
        super.destroy();


    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, false);
    }
}

/*
 * Provides a WebView base that turns off file and content URL access, installs the dialog-logging
 * chrome client and refuses third-party cookies once attached to a window. The destroyed flag
 * makes destroy run its teardown at most once, and subclasses add JavaScript and page clients on
 * top.
 */
package device.webview;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.tornerel.ads.core.api.utils.ViewUtil;

public class BaseWebView extends WebView {
    public static boolean initialized;
    public boolean destroyed;

    public BaseWebView(Context context) {
        // Built on the application context, so getContext() returns that rather than the context
        // the caller passed in.
        super(context.getApplicationContext());
        getSettings().setAllowFileAccess(false);
        getSettings().setAllowContentAccess(false);
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        setWebChromeClient(new WebViewChromeClient());
        if (!initialized) {
            getContext();
            initialized = true;
        }
    }

    @Override
    public void destroy() {
        // Second and later calls return here, so detaching from the parent, removing children and
        // the platform destroy each run only once.
        if (destroyed) {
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
        // The cookie rule is applied per view on each attach.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, false);
    }

    /**
     * Setting the flag back to false lets a later destroy call run its teardown again.
     */
    @Deprecated
    public void setIsDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }
}

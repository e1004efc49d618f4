/*
 * Handles JavaScript dialogs raised by page content by logging the message and confirming at once,
 * so no alert, confirm, prompt or before-unload dialog is shown to the user. Each handler returns
 * true to tell the WebView the dialog was handled and that no default dialog should be shown.
 */
package device.webview;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.utils.LogUtil;

public final class WebViewChromeClient extends WebChromeClient {

    public WebViewChromeClient() {
    }

    @Override
    public boolean onJsAlert(@NonNull WebView view, @NonNull String url,
                             @NonNull String message, @NonNull JsResult result) {
        LogUtil.d("WebViews", message);
        // Confirming settles the pending dialog; without it the page's script would stay blocked
        // on the alert.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(@NonNull WebView view, @NonNull String url,
                                    @NonNull String message, @NonNull JsResult result) {
        LogUtil.d("WebViews", message);
        // Confirming lets the page unload proceed.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(@NonNull WebView view, @NonNull String url,
                               @NonNull String message, @NonNull JsResult result) {
        LogUtil.d("WebViews", message);
        // The page's confirm() call therefore always sees OK.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsPrompt(@NonNull WebView view, @NonNull String url,
                              @NonNull String message, @NonNull String defaultValue, @NonNull JsPromptResult result) {
        LogUtil.d("WebViews", message);
        // The prompt is confirmed without supplying a value, not with defaultValue.
        result.confirm();
        return true;
    }
}

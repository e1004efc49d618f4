/*
 * Handles JavaScript alert, beforeunload, confirm and prompt dialogs from a WebView without
 * showing any UI: each handler logs the message under the WebViews tag, confirms the result and
 * returns true, so the WebView does not show its own dialog.
 */
package app.sdk.ads.module.webview;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import sdk.ads.core.util.Logger2;

public final class JsDialogChromeClient extends WebChromeClient {


    @Override
    public final boolean onJsAlert(@NonNull WebView webView, @NonNull String url, @NonNull String message, @NonNull JsResult jsResult) {
        Logger2.log("WebViews", message);
        jsResult.confirm();
        return true;
    }

    @Override
    public final boolean onJsBeforeUnload(@NonNull WebView webView, @NonNull String url, @NonNull String message, @NonNull JsResult jsResult) {
        Logger2.log("WebViews", message);
        jsResult.confirm();
        return true;
    }

    @Override
    public final boolean onJsConfirm(@NonNull WebView webView, @NonNull String url, @NonNull String message, @NonNull JsResult jsResult) {
        Logger2.log("WebViews", message);
        jsResult.confirm();
        return true;
    }

    @Override
    public final boolean onJsPrompt(@NonNull WebView webView, @NonNull String url, @NonNull String message, @NonNull String defaultValue, @NonNull JsPromptResult jsPromptResult) {
        Logger2.log("WebViews", message);
        jsPromptResult.confirm();
        return true;
    }
}

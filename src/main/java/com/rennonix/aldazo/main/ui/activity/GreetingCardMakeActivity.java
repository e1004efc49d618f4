/*
 * Hosts a web page for making a greeting card inside a WebView created in code, and links that
 * page to native sharing and closing. start obtains a track id first; launchWithParams then builds
 * the page URL from a remote-config base plus picture, track, region and platform query
 * parameters, and passes it as an intent extra. onCreate wires a soft keyboard listener that
 * reports show and hide to page functions, builds the WebView, then loads the extra. Page script
 * calls the bridge object named Native, and each request is moved to the UI thread and checked
 * against the start URL's origin. A share request stores the URL and opens a method dialog;
 * onShare, which implements that dialog's listener interface, sends the stored URL as plain text.
 */
package com.rennonix.aldazo.main.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.rennonix.aldazo.common.ui.activity.CBBaseActivity;
import com.rennonix.aldazo.main.ui.dialog.ShareUrlMethodDialogFragment;
import com.welvelix.common.ui.view.HorizontalProgressBar;

import daily.color.paint.R;

import app.core.ThinkLog;
import app.files.StringUtils;
import app.remoteconfig.DefaultRemoteConfigController;
import app.common.core.ui.mvp.presenter.Presenter;
import app.tracking.EasyTracker;
import app.net.colorapi.ColorApiClient;
import app.coloring.util.SoftKeyboardListener;
import app.main.AppInfo;
import app.main.glide.DateUtils2;

public final class GreetingCardMakeActivity extends CBBaseActivity<Presenter> implements ShareUrlMethodDialogFragment.OnUrlShareListener {
    /**
     * Debug logger for the built URL and for page console, navigation and error events.
     */
    public static final ThinkLog gDebug = ThinkLog.forClass(GreetingCardMakeActivity.class);

    /**
     * Extra carrying the full page URL. It is read both to load the page and as the reference
     * origin for bridge checks.
     */
    public static final String INTENT_EXTRA_WEB_URL = "web_url";
    public HorizontalProgressBar pbProgress;
    public WebView wvWeb;
    public FrameLayout flContainer;
    /**
     * Set before the reload on exit and during release. The next doUpdateVisitedHistory clears the
     * WebView back stack and resets the flag.
     */
    public boolean isClearHistory;
    /**
     * Last URL the page asked to share; onShare reports failure while it is empty.
     */
    public String mShareUrl;

    /**
     * The activity is opened from the fetchTrackId callback, so both the launch and the
     * FinishCallback happen whenever that callback fires, not when start returns.
     */
    public static void start(@NonNull Context context, @NonNull String pictureId, @Nullable FinishCallback callback) {
        EasyTracker.getInstance().trackEvent("greeting_card_make", null);
        ColorApiClient.getInstance(context).fetchTrackId(trackId -> launchWithParams(context, pictureId, callback, trackId));
    }

    public static void launchWithParams(Context context, String pictureId, FinishCallback callback, String trackId) {
        Intent intent = new Intent(context, GreetingCardMakeActivity.class);
        // getString is given a fallback base URL for when remote config supplies none.
        String url = DefaultRemoteConfigController.getInstance().getString("app_GreetingCardMakeUrl", "https://greeting.example/card/make/");
        Uri.Builder buildUpon = Uri.parse(url).buildUpon();
        // Uri.Builder encodes each appended value, so picture id, track id and region can carry
        // any characters.
        String uri = buildUpon
                .appendQueryParameter("picture_id", pictureId)
                .appendQueryParameter("track_id", trackId)
                // 用 track id 代替 pseudo user
                .appendQueryParameter("pseudo_user_id", trackId)
                .appendQueryParameter("region", StringUtils.orEmpty(AppInfo.getRegion(context)))
                .appendQueryParameter("platform", "android").build().toString();
        gDebug.info("url ===> " + uri);
        intent.putExtra(INTENT_EXTRA_WEB_URL, uri);
        context.startActivity(intent);
        // The callback runs right after startActivity, so callers learn that the launch was
        // issued, not that the page finished.
        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_greeting_card_make);

        flContainer = findViewById(R.id.fl_greeting_card_make_web_container);
        pbProgress = findViewById(R.id.pb_greeting_card_make_progress);

        // Keyboard listener set up with resize and translucent status turned off; its callback tells
        // the page when the keyboard shows or hides. Its content child and layout params are only
        // filled in while the activity reference is still alive.
        SoftKeyboardListener softKeyboardListener = new SoftKeyboardListener(this);
        softKeyboardListener.resizeEnabled = false;
        softKeyboardListener.translucentStatus = false;
        // The keyboard height is written as a number into the page call showSoftKeyBoard; hiding
        // calls hideSoftKeyBoard with no argument.
        softKeyboardListener.callback = new SoftKeyboardListener.KeyboardCallback() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                callJSFunction("javascript:showSoftKeyBoard(" + keyboardHeight + ")");
            }

            @Override
            public void onKeyboardHidden() {
                callJSFunction("javascript:hideSoftKeyBoard()");
            }
        };
        // 监听内容区域的布局变化
        if (softKeyboardListener.activityRef.get() != null) {
            // The first child of the platform content frame becomes the root whose global layouts
            // trigger checkKeyboardVisibility, and its layout params are kept as FrameLayout
            // params.
            softKeyboardListener.rootView = ((FrameLayout) softKeyboardListener.activityRef.get()
                    .findViewById(android.R.id.content)).getChildAt(0);
            softKeyboardListener.rootView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(softKeyboardListener::checkKeyboardVisibility);
            softKeyboardListener.contentLayoutParams =
                    (FrameLayout.LayoutParams) softKeyboardListener.rootView.getLayoutParams();
        }

        // initWebView must run before loadData, since startLoadingWeb does nothing while wvWeb is
        // null. It also needs flContainer, which is found above.
        initWebView();
        loadData();
    }

    private void loadData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing or empty extra leaves the WebView blank without any error.
        startLoadingWeb(intent.getStringExtra(INTENT_EXTRA_WEB_URL));
    }

    @Override
    public void onShare(@NonNull String shareMethod) {
        // Fails early with a toast when the page has not supplied a URL yet.
        if (TextUtils.isEmpty(mShareUrl)) {
            DateUtils2.showToast(this, getString(R.string.shared_failed));
            return;
        }

        String packageName = null;
        switch (shareMethod) {
            case "facebook":
                packageName = "com.facebook.katana";
                break;
            case "whatsapp":
                packageName = "com.whatsapp";
                break;
            case "messenger":
                packageName = "com.facebook.orca";
                break;
            case "wechat":
                packageName = "com.tencent.mm";
                break;
            case "qq":
                packageName = "com.tencent.mobileqq";
                break;
            case "weibo":
                packageName = "com.sina.weibo";
                break;
            case "normal":
                break;
            default:
                break;
        }
        EasyTracker.getInstance().trackEvent("greeting_card_share", EasyTracker.ParameterMaps.createSingleValueMap(shareMethod));
        // Chooser path: a plain text share to any app, tracked as others.
        if (TextUtils.isEmpty(packageName)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, mShareUrl);
            startActivity(Intent.createChooser(intent, getString(R.string.share_colored_picture)));
            EasyTracker.getInstance().trackEvent("share_to_sns", EasyTracker.ParameterMaps.createSingleValueMap("others"));
        } else if (getPackageManager().getLaunchIntentForPackage(packageName) != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, mShareUrl);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setPackage(packageName);
            startActivity(intent);
            EasyTracker.getInstance().trackEvent("share_to_sns", EasyTracker.ParameterMaps.createSingleValueMap(packageName));
        } else {
            DateUtils2.showToast(this, getString(R.string.warn_related_install_app));
        }
    }

    private void startLoadingWeb(String url) {
        if (wvWeb == null || TextUtils.isEmpty(url)) {
            return;
        }
        wvWeb.loadUrl(url);
    }

    /**
     * Runs the given script in the current page and ignores the result. It is a no-op once the
     * WebView is released, so keyboard callbacks after destroy do nothing.
     */
    public final void callJSFunction(String function) {
        if (wvWeb == null) {
            return;
        }
        wvWeb.evaluateJavascript(function, s -> {

        });
    }

    /**
     * Back navigation inside the page comes first, and only with no history left does the activity
     * close. Before closing, the WebView is paused and reloaded with isClearHistory set, so the
     * next history update wipes its back stack.
     */
    private void finishPage() {
        if (wvWeb == null || !wvWeb.canGoBack()) {
            if (wvWeb != null) {
                wvWeb.onPause();
                isClearHistory = true;
                wvWeb.reload();
            }
            finish();
            return;
        }
        wvWeb.goBack();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        // The WebView is built here rather than in the layout and fills flContainer;
        // releaseWebView later removes and destroys it.
        wvWeb = new WebView(this);
        //开启硬件加速
        wvWeb.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        flContainer.addView(wvWeb, layoutParams);
        WebSettings webSettings = wvWeb.getSettings();

        // JavaScript must be on for the bridge and for the keyboard calls, while file access stays
        // off.
        webSettings.setJavaScriptEnabled(true);// 支持JavaScript
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);// 支持插件
        webSettings.setUseWideViewPort(true);// 缩放至屏幕的大小

        webSettings.setAllowFileAccess(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //设置此属性为false可以实现自动播放
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setTextZoom(100);

        // Compatibility mode lets an HTTPS page load some HTTP subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        wvWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                gDebug.debug("WebChromeClient ===> " + consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 percent and shown with the current value for any lower
                // figure.
                if (newProgress == 100) {
                    pbProgress.setVisibility(View.GONE);
                } else {
                    pbProgress.setVisibility(View.VISIBLE);
                    pbProgress.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        wvWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                gDebug.debug("shouldOverrideUrlLoading ===> " + url);
                if (!TextUtils.isEmpty(url) && hitTestResult != null) {
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                gDebug.debug("onReceivedError ===> " + error.toString());
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                gDebug.debug("onReceivedSslError ===> " + error.toString());
                handler.cancel();
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (isClearHistory) {
                    view.clearHistory();
                    isClearHistory = false;
                }
            }

        });
        // Bridge calls arrive off the UI thread, so each handler posts its work with runOnUiThread
        // before touching the WebView or fragments.
        JsBridge.JsBridgeListener jsBridgeListener = new JsBridge.JsBridgeListener() {
            @Override
            public void onShareRequested(@NonNull String url) {
                gDebug.info("onShareToFacebookWithUrl ===> " + url);
                runOnUiThread(() -> {
                    // Share requests are ignored when the WebView is gone or when the current page
                    // is off the start origin.
                    if (wvWeb == null || !isPageFromStartOrigin(wvWeb.getUrl())) {
                        return;
                    }
                    mShareUrl = url;
                    FragmentManager fragmentManager = getSupportFragmentManager();

                    // The tag lookup keeps a second request from stacking another dialog while one
                    // is shown; mShareUrl above is still updated to the newest URL.
                    if (fragmentManager.findFragmentByTag("ShareUrlMethodDialogFragment") != null) {
                        return;
                    }
                    ShareUrlMethodDialogFragment shareMethodSelectDialog = ShareUrlMethodDialogFragment.newInstance();

                    if (shareMethodSelectDialog.isAdded()) {
                        return;
                    }
                    shareMethodSelectDialog.showSafely(GreetingCardMakeActivity.this, "ShareUrlMethodDialogFragment");
                });
            }

            @Override
            public void onFinishRequested() {
                gDebug.info("onFinishPage");
                runOnUiThread(() -> {
                    // Unlike sharing, a null WebView does not block closing; finishPage then
                    // simply finishes the activity.
                    if (wvWeb != null && !isPageFromStartOrigin(wvWeb.getUrl())) {
                        return;
                    }
                    finishPage();
                });
            }
        };
        // Page script reaches the bridge as window.Native, and only the methods annotated with
        // JavascriptInterface are exposed.
        wvWeb.addJavascriptInterface(new JsBridge(jsBridgeListener), "Native");
    }

    /**
     * Compares the page's scheme, host (case-insensitively) and port with those of the start URL
     * extra. It returns false when either URL is empty or the start URL has no host. Ports are
     * compared as parsed, so an explicit :443 against a URL with no port gives 443 versus -1 and
     * fails.
     */
    private boolean isPageFromStartOrigin(String pageUrl) {
        Intent intent = getIntent();
        String startUrl = intent == null ? null : intent.getStringExtra(INTENT_EXTRA_WEB_URL);
        if (TextUtils.isEmpty(startUrl) || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        Uri start = Uri.parse(startUrl);
        Uri page = Uri.parse(pageUrl);
        return start.getHost() != null
                && TextUtils.equals(start.getScheme(), page.getScheme())
                && start.getHost().equalsIgnoreCase(page.getHost())
                && start.getPort() == page.getPort();
    }

    /**
     * Empties the page, detaches the WebView from its container, stops, clears and destroys it,
     * then nulls the field so every later call skips it. Detaching happens before destroy, and
     * removeAllViews empties the whole container, not only the WebView.
     */
    private void releaseWebView() {
        if (wvWeb == null) {
            return;
        }
        wvWeb.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        isClearHistory = true;
        // 移除父容器中的所有View
        ViewGroup parent = ((ViewGroup) wvWeb.getParent());
        parent.removeAllViews();
        // 停止网页加载
        wvWeb.stopLoading();
        // 清除历史记录
        wvWeb.clearHistory();
        wvWeb.clearView();
        wvWeb.removeAllViews();
        // 销毁WebView
        wvWeb.destroy();
        wvWeb = null;
    }

    /**
     * Pausing and resuming the WebView follows the activity, so page processing such as media
     * pauses while the activity is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (wvWeb != null) {
            wvWeb.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wvWeb != null) {
            wvWeb.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    /**
     * Called by launchWithParams right after the activity is started.
     */
    public interface FinishCallback {
        void onFinished();
    }

    /**
     * Object exposed to page script. It forwards both calls to the listener, which the activity
     * implements with the origin checks.
     */
    public static class JsBridge {
        public final JsBridgeListener listener;

        public JsBridge(@NonNull JsBridgeListener listener) {
            this.listener = listener;
        }

        @JavascriptInterface
        public void shareToFacebookWithUrl(@NonNull String url) {
            listener.onShareRequested(url);
        }

        @JavascriptInterface
        public void finishPage() {
            listener.onFinishRequested();
        }

        public interface JsBridgeListener {
            void onShareRequested(@NonNull String url);

            void onFinishRequested();
        }
    }
}

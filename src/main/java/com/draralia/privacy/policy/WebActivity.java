/*
 * Shows one policy page in a WebView, picked by the integer "tag" extra, which indexes
 * FilePathResolver's values. onCreate loads the matching URL from a PolicyConfig parsed from
 * shared preferences when that config holds one. Otherwise fetchCommitId takes over. Offline, it
 * loads the page type's remote URL at once. Online, it downloads COMMIT_ID on a worker thread,
 * then checkEtag sends the stored ETag as If-None-Match to a PageFetcher thread. The public fields
 * are the shared state that BackClickListener, PolicyWebViewClient and PageFetcher receive this
 * activity to use.
 */
package com.draralia.privacy.policy;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import privacy.policy.BackClickListener;
import privacy.policy.PageFetcher;
import privacy.policy.PolicyConfig;
import privacy.policy.PolicyWebViewClient;
import app.http.data.FileCacheStore;
import lib.privacy.policy.core.cache.FilePathResolver;
import privacy.policy.util.HarborApi;

import java.io.File;
import java.util.HashMap;

public class WebActivity extends Activity {

  public WebView webView;
  public PolicyConfig harborConfig;
  public Context context;
  public int tagIndex;
  public FilePathResolver pageType;

  /**
   * Lets worker threads hand WebView calls back to the main looper, since WebView methods must run
   * on the UI thread.
   */
  public Handler mainHandler = new Handler(Looper.getMainLooper());

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.web_activity_layout);
    context = this;
    // A missing extra gives 0, the first enum constant; the value must be a valid ordinal of
    // FilePathResolver for the next line.
    tagIndex = getIntent().getIntExtra("tag", 0);
    pageType = FilePathResolver.values()[tagIndex];
    Log.d("WebActivity", "Tag index is : " + tagIndex);
    ImageView backBtn = findViewById(R.id.nav_back);
    backBtn.setOnClickListener(new BackClickListener(this));
    webView = findViewById(R.id.webview);
    webView.getSettings().setAllowFileAccess(true);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new PolicyWebViewClient(this));
    TextView titleTxt = findViewById(R.id.title);
    titleTxt.setText(pageType.getName());
    // The config is parsed only when the stored string is non-empty; otherwise harborConfig stays
    // null and each URL case below falls back to fetchCommitId.
    if (!context.getSharedPreferences("Privacy_Shared_pref",
            MODE_PRIVATE).getString(
            "key_default_harbor_config", "").isEmpty()) {
      harborConfig = PolicyConfig.parse(context.getSharedPreferences("Privacy_Shared_pref",
            MODE_PRIVATE).getString(
            "key_default_harbor_config", ""));
    } else {
      Log.d("WebActivity", "SP getHarborDefaultConfig is Empty ");
    }
    // The three URL cases share one pattern: a null config or an empty URL sends the page to
    // fetchCommitId. TOP_UP and any other value load nothing, so the WebView stays blank.
    switch (pageType) {
      case USER_AGREEMENT:
        if (null == harborConfig || harborConfig.userAgreementUrl.isEmpty()) {
          Log.e("WebActivity", "User Agreement Url is empty");
          fetchCommitId();
        } else {
          Log.d("WebActivity", "User Agreement Url is : " + harborConfig.userAgreementUrl);
          webView.loadUrl(harborConfig.userAgreementUrl);
        }
        break;
      case PRIVACY:
        if (null == harborConfig || harborConfig.privacyPolicyUrl.isEmpty()) {
          Log.e("WebActivity", "Privacy Url is empty");
          fetchCommitId();
        } else {
          Log.d("WebActivity", "Privacy Url is : " + harborConfig.privacyPolicyUrl);
          webView.loadUrl(harborConfig.privacyPolicyUrl);
        }
        break;
      case AGREEMENT_LIST:
        if (null == harborConfig || harborConfig.agreementListUrl.isEmpty()) {
          Log.e("WebActivity", "Agreement List Url is empty");
          fetchCommitId();
        } else {
          Log.d("WebActivity", "Agreement List Url is : " + harborConfig.agreementListUrl);
          webView.loadUrl(harborConfig.agreementListUrl);
        }
        break;
      case TOP_UP:
        Log.e("WebActivity", "Top up agreement is not support");
        break;
      default:
        Log.e("WebActivity", "unknow index");
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    //点击返回按钮的时候判断有没有上一页
    if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK)) {
      //有上一页，返回上一页
      if (webView.canGoBack()) {
        webView.goBack();
        // Returning true consumes the back key, so the activity stays open while WebView history
        // remains.
        return true;
      } else { //没有上一页直接退出
        return super.onKeyDown(keyCode, event);
      }
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }


  /**
   * When offline, loads the page's own url from pageType straight away. When online, downloads the
   * COMMIT_ID file on a background thread, saves it to the files directory, then starts the ETag
   * check. Any failure there is logged, and the page's own url is loaded instead.
   */
  public final void fetchCommitId() {
    // A null active network counts as offline, which sends the page straight to its remote URL.
    boolean networkConnected = false;
    NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
      networkConnected = true;
    }
    if (networkConnected) {
      // The path embeds the app's package name, so each app fetches its own COMMIT_ID file under
      // the same host.
      final String url = String.format("https://cache.policyhost.example/privacy-policy/%1$s/COMMIT_ID", context.getPackageName());
      new Thread(new Runnable() {
        public void run() {
          try {
            String body = HarborApi.request(url, null, null).retResp;
            FileCacheStore fileCacheStore = FileCacheStore.getInstance(context);
            // The throw raises a NullPointerException, which the catch below turns into the
            // fallback page load.
            if (fileCacheStore == null) {
              throw null;
            }
            fileCacheStore.writeFile(new File(fileCacheStore.context.getFilesDir(), "COMMIT_ID"), body);
            // checkEtag runs only after the write, so COMMIT_ID is on disk before PageFetcher
            // starts.
            checkEtag(WebActivity.this);
          } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.i("WebActivity", String.valueOf(throwable.getMessage()));
            mainHandler.post(new Runnable() {
              public void run() {
                webView.loadUrl(pageType.getRemoteUrl(context));
              }
            });
          }

        }
      }).start();
      // Returning here stops the direct load below, which is only for the offline path.
      return;
    }
    webView.loadUrl(pageType.getRemoteUrl(context));
  }

  /**
   * Takes the activity explicitly, so it can run on the worker thread from fetchCommitId; a null
   * store throws out to that caller's catch.
   */
  public static void checkEtag(WebActivity webActivity) {
    FileCacheStore fileCacheStore = FileCacheStore.getInstance(webActivity.context);
    FilePathResolver filePathResolver = webActivity.pageType;
    if (fileCacheStore == null) {
      throw null;
    }
    String readEtag = fileCacheStore.readFile(new File(filePathResolver.getEtagPath(fileCacheStore.context)));
    Log.i("WebActivity", "Local ETag : " + readEtag);
    HashMap<String, String> defaultHeaders = new HashMap<>();
    // A missing local ETag makes readFile's result null, and "unknown" is sent instead, so the
    // header is always present.
    defaultHeaders.put("If-None-Match", readEtag == null ? "unknown" : readEtag);
    new Thread(new PageFetcher(webActivity, defaultHeaders)).start();
  }
}

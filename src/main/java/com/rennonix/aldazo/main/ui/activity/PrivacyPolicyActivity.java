/*
 * Displays either the terms of use or the privacy policy as a web page. The url_type intent extra
 * selects the document; when it is missing, terms of use is used. onCreate turns that extra into
 * mDocType, which sets the title bar text, and initBrowser reads the extra again to pick the URL
 * template. The URL is filled with the locale's language and country, a fixed version number and
 * today's date, and an optional anchor is appended. The swipe-refresh layout is disabled and
 * serves only as a loading spinner, driven by the WebView client.
 */
package com.rennonix.aldazo.main.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rennonix.aldazo.common.ui.activity.CBBaseActivity;
import com.welvelix.common.ui.view.TitleBar;

import daily.color.paint.R;

import app.main.AppInfo;
import app.core.ThemeHelper;
import app.core.ThinkLog;
import app.log.LogMessages;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PrivacyPolicyActivity extends CBBaseActivity {

    /**
     * Intent extra key whose int value is TYPE_TERMS_OF_USE or TYPE_PRIVACY_POLICY.
     */
    public static final String KEY_URL_TYPE = "url_type";
    public static final int TYPE_TERMS_OF_USE = 0;
    public static final int TYPE_PRIVACY_POLICY = 1;

    /**
     * Each template takes four values in order: language, region, app version and date.
     */
    public static final String URL_TERMS_OF_USE = "https://legal.example/tos?lan=%s&rg=%s&appv=%s&dt=%s&display_mode=embeddedview";
    public static final String URL_PRIVACY_POLICY = "https://legal.example/privacy_policy?lan=%s&rg=%s&appv=%s&dt=%s&display_mode=embeddedview";
    public static final ThinkLog gDebug = ThinkLog.forClass(PrivacyPolicyActivity.class);
    public WebView mWebView;
    public SwipeRefreshLayout mSwipeContainer;

    /**
     * Replaced in onCreate before setupTitle reads it.
     */
    public int mDocType = TYPE_PRIVACY_POLICY; // default type

    @SuppressLint("SetJavaScriptEnabled")
    private void initBrowser() {
        mWebView = (WebView) findViewById(R.id.wv_main);
        //get url
        String urlMask = URL_TERMS_OF_USE;
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to terms of use, and an unknown value also keeps the
            // terms-of-use template.
            int urlType = intent.getIntExtra(KEY_URL_TYPE, TYPE_TERMS_OF_USE);
            if (urlType == TYPE_TERMS_OF_USE) {
                urlMask = URL_TERMS_OF_USE;
            } else if (urlType == TYPE_PRIVACY_POLICY) {
                urlMask = URL_PRIVACY_POLICY;
            }
        }

        Locale locale = ThemeHelper.getLocale();
        AppInfo.getVersionCode();
        // Language and country are lower-cased with the same locale; an en_US locale gives lan=en
        // and rg=us. The date is today's date formatted as yyyyMMdd.
        String url = String.format(urlMask, locale.getLanguage().toLowerCase(locale),
                locale.getCountry().toLowerCase(locale), 28946,
                new SimpleDateFormat("yyyyMMdd", locale).format(new Date()));
        // An anchor extra is appended after "#" so the page opens at that fragment.
        String anchor = getIntent().getStringExtra("anchor");
        if (!TextUtils.isEmpty(anchor)) {
            url = LogMessages.concatThreeStrings(url, "#", anchor);
        }
        LogMessages.logInfoToSink("URL: ", url,gDebug);
        mWebView.loadUrl(url);
        mWebView.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The refresh spinner tracks page loading: on at start, off when finished. A main-frame
        // load error shows a network toast and closes the screen.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mSwipeContainer.setRefreshing(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mSwipeContainer.setRefreshing(true);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures matter here; errors on sub-resources such as images
                // leave the page open.
                if (!request.isForMainFrame()) {
                    return;
                }
                mSwipeContainer.setRefreshing(false);
                Toast.makeText(PrivacyPolicyActivity.this, getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * The refresh listener does nothing and the layout is disabled in initView, so a pull never
     * reloads; only the spinner colors are set.
     */
    private void initSwipeRefreshLayout() {
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });
        mSwipeContainer.setColorSchemeResources(R.color.th_holo_blue_bright,
                R.color.th_holo_green_light,
                R.color.th_holo_orange_light,
                R.color.th_holo_red_light);
    }

    private void initView() {
        initBrowser();
        mSwipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        initSwipeRefreshLayout();
        mSwipeContainer.setEnabled(false);
    }

    /**
     * Any mDocType other than terms of use shows the privacy policy title, and the left button
     * closes the screen.
     */
    private void setupTitle() {
        String title = mDocType == TYPE_TERMS_OF_USE ? getString(R.string.terms_of_use) : getString(R.string.privacy_policy);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.TitleBarConfigure configure = titleBar.getConfigure();

        configure.setTitle(TitleBar.TitleMode.View, title);
        configure.setLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PrivacyPolicyActivity.this.finish();
            }
        });
        configure.build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_policy);
        Intent intent = getIntent();
        if (intent != null) {
            // Only an explicit or defaulted terms-of-use value maps to TYPE_TERMS_OF_USE; every
            // other value maps to the privacy policy.
            int urlType = intent.getIntExtra(KEY_URL_TYPE, TYPE_TERMS_OF_USE);
            if (urlType == TYPE_TERMS_OF_USE) {
                mDocType = TYPE_TERMS_OF_USE;
            } else {
                mDocType = TYPE_PRIVACY_POLICY;
            }
        } else {
            mDocType = TYPE_PRIVACY_POLICY;
        }
        setupTitle();
        initView();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed and its reference cleared before the base class tears down the
        // activity.
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
    }
}

/*
 * Loads a given url in a hidden WebView, watches each page start for a Play Store style address,
 * and hands an address to an outside app before finishing. mOpenUrlAndExitRunnable holds the
 * single pending fallback: onPageStarted replaces it, while finish() and onReceivedError cancel
 * it. The intent extras are read in onCreate, and mIsJumpPlayStoreDefault then decides in
 * openMarketUrl whether the Play Store package is pinned. A dialog showing the app name stays up
 * meanwhile, and its dismissal calls dismissActivity().
 */
package com.welvelix.common.ui.activity;

import com.welvelix.common.ui.R;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.view.ThWebView;

import app.log.LogMessages;
import app.core.ThinkLog;
import app.ui.titlebar.SafeWebViewClient;
import app.files.DeviceUtils;

/**
 * This activity is used to directly open market instead of letting the user select a browser or another app.
 * <p>
 * The url is loaded in a hidden WebView; once the page redirects to a market url, the market is opened.
 * If no market url is reached within four seconds, the url is opened normally.
 */
public class MarketUrlRedirectActivity extends BaseActivity {
    /**
     * Intent extra keys read in onCreate; the url to load must be put under INTENT_KEY_URL.
     */
    public static final String INTENT_KEY_URL = "OriginalUrl";
    public static final String INTENT_KEY_APP_NAME = "AppName";
    public static final String INTENT_KEY_IS_JUMP_PLAY_STORE_DEFAULT = "JumpPlayStoreDefault";
    /**
     * Package name pinned on market intents when the app is installed and the extra allows it.
     */
    public static final String PKG_NAME_PLAY_STORE = "com.android.vending";

    public static final ThinkLog gDebug = ThinkLog.forTag(ThinkLog.xorDecode(""));

    /**
     * Bound to the main looper, because the activity is constructed on the main thread; the
     * fallback runnable is posted here.
     */
    public Handler mHandler = new Handler();
    /**
     * The original url from the intent. onReceivedError opens this one rather than the failing
     * url.
     */
    public String mUrl;
    /**
     * Holds at most one pending fallback, or null when none is scheduled.
     */
    public Runnable mOpenUrlAndExitRunnable;
    // Whether to open market urls in the Play Store app by default
    public boolean mIsJumpPlayStoreDefault;

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // On API 25 and below, the override configuration is dropped and the superclass is not
        // called.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            return;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void finish() {
        // Removing the pending fallback keeps it from opening a url after the activity has already
        // finished.
        if (mOpenUrlAndExitRunnable != null) {
            mHandler.removeCallbacks(mOpenUrlAndExitRunnable);
        }
        super.finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The WebView stays invisible; it only follows redirects while the dialog is what is
        // shown.
        mWebView = new ThWebView(this);
        mWebView.setVisibility(View.GONE);
        setContentView(mWebView);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); // Enable JS
        webSettings.setSavePassword(false); // Don't offer to save passwords

        // mWebViewClient is assigned during field initialization, which runs before onCreate, so
        // it is non-null here even though it is declared further down.
        mWebView.setWebViewClient(mWebViewClient);

        mUrl = getIntent().getStringExtra(INTENT_KEY_URL);
        mWebView.loadUrl(mUrl);

        String appName = getIntent().getStringExtra(INTENT_KEY_APP_NAME);
        // Defaults to true when the extra is missing.
        mIsJumpPlayStoreDefault = getIntent().getBooleanExtra(INTENT_KEY_IS_JUMP_PLAY_STORE_DEFAULT, true);

        UrlRedirectingDialogFragment.newInstance(appName).showSafely(this, "UrlRedirectingDialogFragment");
    }

    @Override
    public void onDestroy() {
        // The field is nulled after destroy, so any later use of mWebView would throw a
        // NullPointerException.
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
    }

    public WebView mWebView;
    public WebViewClient mWebViewClient = new SafeWebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            gDebug.trace("onPageStarted, url=" + url);

            // Every page start cancels the previous timer, so the four seconds count from the
            // latest page start. Example: page A starts at 0 s and redirects to B at 1 s; A's
            // timer is removed, and B's fires at 5 s, opening B.
            if (mOpenUrlAndExitRunnable != null) {
                mHandler.removeCallbacks(mOpenUrlAndExitRunnable);
                mOpenUrlAndExitRunnable = null;
            }

            // Determine whether you can jump to the store, if you can, jump it
            if (!TextUtils.isEmpty(url) && (url.startsWith("market://details") || url.startsWith("https://play.google.com") || url.startsWith("http://play.google.com"))) {
                // No new timer is scheduled on this path; the market is opened, loading is stopped
                // and the activity finishes.
                openMarketUrl(url);
                view.stopLoading();
                finish();
                return;
            }

            // If the page does not redirect to the store within four seconds, open the url normally
            mOpenUrlAndExitRunnable = new Runnable() {
                @Override
                public void run() {
                    // Uses the url of this page start, so the fallback opens the most recent page
                    // rather than mUrl.
                    openNormalUrl(url);
                    finish();
                }
            };
            mHandler.postDelayed(mOpenUrlAndExitRunnable, 4 * 1000);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            gDebug.error(LogMessages.concatFive("==> onReceivedError, url: ", failingUrl, ", description: ", description, ", errorCode: ").append(errorCode).toString());
            if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME && failingUrl.startsWith("market://")) {
                //ERROR_UNSUPPORTED_SCHEME
                //The scheme of the resource is not supported.
                return;
            }

            // Any other error opens the original mUrl in an outside app, then stops loading,
            // cancels the timer and finishes.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                gDebug.errorWithException("Exception when open url", e);
            }
            view.stopLoading();
            if (mOpenUrlAndExitRunnable != null) {
                mHandler.removeCallbacks(mOpenUrlAndExitRunnable);
            }
            finish();
        }
    };

    private void openMarketUrl(String marketUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The Play Store package is pinned only when it is installed and mIsJumpPlayStoreDefault
        // is true; otherwise the system chooses the handler.
        if (DeviceUtils.isPackageInstalled(this, PKG_NAME_PLAY_STORE) && mIsJumpPlayStoreDefault) {
            intent.setPackage(PKG_NAME_PLAY_STORE);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                gDebug.errorWithException("Exception when open url with Global", e);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e1) {
                    gDebug.errorWithException("Exception when open url", e1);
                }
            }
        } else {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e1) {
                gDebug.errorWithException("Exception when open url", e1);
            }
        }
    }

    private void openNormalUrl(String normalUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(normalUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failed launch is only logged, and the caller still finishes the activity.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            gDebug.errorWithException("Exception when open url", e);
        }
    }

    public static class UrlRedirectingDialogFragment extends ThinkDialogFragment {

        public View mPlayStoreIcon;

        /**
         * The app name travels in the fragment arguments, so it is available again if the dialog
         * is recreated.
         */
        public static UrlRedirectingDialogFragment newInstance(String appName) {
            UrlRedirectingDialogFragment fragment = new UrlRedirectingDialogFragment();
            Bundle args = new Bundle();
            args.putString("appName", appName);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public @NonNull
        Dialog onCreateDialog(Bundle savedInstanceState) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_market_url_redirect, null);
            mPlayStoreIcon = view.findViewById(R.id.iv_icon);

            String appName = getArguments().getString("appName");
            Builder builder = new Builder(getActivity());
            // A non-empty app name becomes the title; otherwise no title is given and titleStyle
            // is set to 4.
            if (!TextUtils.isEmpty(appName)) {
                builder.title = getArguments().getString("appName");
            } else {
                builder.titleStyle = 4;
            }
            builder.customView = view;
            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Any dismissal of the dialog also calls dismissActivity().
            dismissActivity();
        }

        @Override
        public void onStart() {
            super.onStart();
            // The breath animation loops forever, reversing on each repeat, until onStop clears
            // it. mPlayStoreIcon is set in onCreateDialog, which runs before onStart.
            Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.breath);
            mAnimation.setRepeatMode(Animation.REVERSE);
            mAnimation.setRepeatCount(Animation.INFINITE);
            mPlayStoreIcon.startAnimation(mAnimation);
        }

        @Override
        public void onStop() {
            // Cleared before super.onStop so the endless animation stops whenever the dialog
            // stops.
            mPlayStoreIcon.clearAnimation();
            super.onStop();
        }
    }
}

/*
 * Test page whose buttons load and show each ad format through presenters that AdManager creates
 * under the fixed ids declared below. Native and banner ads load into the shared ad_container and
 * are shown from their own onAdLoaded callback. Interstitial and rewarded video have separate load
 * and show buttons, and show checks isLoaded first. Splash and feeds formats open their own
 * activities. Presenters are kept in fields so the lifecycle overrides can pass resume, pause or
 * destroy to the ones they check. A null result from a create method means that id is not enabled,
 * and the user is told with a toast.
 */
package com.welvelix.common.ad.debug;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welvelix.common.ad.R;
import com.welvelix.common.ad.activity.FeedsAdActivity;
import com.welvelix.common.ad.activity.FeedsVideoAdActivity;
import com.welvelix.common.ad.activity.SplashAdActivity;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.thinklist.TorveTor;
import com.welvelix.common.ui.view.TitleBar;

import app.torvetor.item.ButtonDiagnosticItem;
import app.torvetor.item.DiagnosticItem;
import app.torvetor.item.DiagnosticListAdapter;
import app.torvetor.item.ThinkItem;
import app.core.ThinkLog;
import ads.core.AdManager;
import ad.presenter.BannerAdPresenter;
import ad.presenter.BannerPresenter;
import ad.presenter.InterstitialPresenter;
import ads.presenter.listener.AdListener2;
import ads.presenter.listener.ClosedListener;
import ads.presenter.listener.RewardListenerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Show most of ads on this page
 */
public class AdsDebugTestAdsActivity extends ThemedBaseActivity {

    /**
     * Ids passed to the AdManager create methods and to SplashAdActivity.open to choose which
     * presenter configuration is used.
     */
    public static final String AD_PRESENTER_R_TEST = "R_TEST";
    public static final String AD_PRESENTER_I_TEST = "I_TEST";
    public static final String AD_PRESENTER_N_TEST = "N_TEST";
    public static final String AD_PRESENTER_B_TEST = "B_TEST";
    public static final String AD_PRESENTER_S_TEST = "S_TEST";
    public static final String AD_PRESENTER_FV_TEST = "FV_TEST";
    public static final ThinkLog gDebug = ThinkLog.forTag("AdsDebugTestAdsActivity");
    /**
     * Item ids 10 to 18 feed the switch in mAdsDebugItemClickListener. They are kept distinct from
     * AdsDebugActivity's ids 1 to 7.
     */
    public static final int ITEM_ID_LOAD_REWARD_VIDEO = 10;
    public static final int ITEM_ID_SHOW_REWARD_VIDEO = 11;
    public static final int ITEM_ID_LOAD_INTERSTITIAL_AD = 12;
    public static final int ITEM_ID_SHOW_INTERSTITIAL_AD = 13;
    public static final int ITEM_ID_SHOW_NATIVE = 14;
    public static final int ITEM_ID_SHOW_BANNER = 15;
    public static final int ITEM_ID_SHOW_SPLASH = 16;
    public static final int ITEM_ID_SHOW_FEEDS_VIDEO = 17;
    public static final int ITEM_ID_SHOW_FEEDS = 18;

    /**
     * Each field stays null until its button successfully creates a presenter. mInterstitialAd is
     * set back to null by its own callback after an error or a close.
     */
    public BannerPresenter mRewardedVideoPresenter;
    public InterstitialPresenter mInterstitialAd;
    public BannerAdPresenter mNativeAdPresenter;
    public BannerAdPresenter mBannerAdPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_debug_test_page);
        setupTitle();
        fillDataOfDiagnostic();
    }

    @Override
    public void onDestroy() {
        // The null checks cover buttons never pressed and create methods that returned null.
        // Presenters are destroyed before super.onDestroy runs.
        if (mRewardedVideoPresenter != null) {
            mRewardedVideoPresenter.destroy(AdsDebugTestAdsActivity.this);
        }
        if (null != mInterstitialAd) {
            mInterstitialAd.destroy(AdsDebugTestAdsActivity.this);
        }
        if (mNativeAdPresenter != null) {
            mNativeAdPresenter.destroy(AdsDebugTestAdsActivity.this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Resume is passed to the rewarded, native and banner presenters before the activity's own
        // onResume.
        if (mRewardedVideoPresenter != null) {
            mRewardedVideoPresenter.resume(AdsDebugTestAdsActivity.this);
        }
        if (mNativeAdPresenter != null) {
            mNativeAdPresenter.onResume(AdsDebugTestAdsActivity.this);
        }
        if (null != mBannerAdPresenter) {
            mBannerAdPresenter.onResume(AdsDebugTestAdsActivity.this);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pause is passed on in the same order and for the same three presenters as onResume.
        if (mRewardedVideoPresenter != null) {
            mRewardedVideoPresenter.pause(AdsDebugTestAdsActivity.this);
        }
        if (mNativeAdPresenter != null) {
            mNativeAdPresenter.onPause(AdsDebugTestAdsActivity.this);
        }
        if (null != mBannerAdPresenter) {
            mBannerAdPresenter.onPause(AdsDebugTestAdsActivity.this);
        }
        super.onPause();
    }

    private void setupTitle() {
        TitleBar titleBar = findViewById(R.id.title_bar);

        TitleBar.TitleBarConfigure configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, "Test Ads");
        configure.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        configure.build();
    }

    /**
     * Builds nine button items that all share mAdsDebugItemClickListener. Load buttons are placed
     * before their matching show buttons.
     */
    private void fillDataOfDiagnostic() {
        TorveTor torveTorView = findViewById(R.id.tlv_diagnostic);

        List<DiagnosticItem> diagnosticItems = new ArrayList<>();

        ButtonDiagnosticItem buttonDiagnosticItemLoadRewardVideo = new ButtonDiagnosticItem(this, ITEM_ID_LOAD_REWARD_VIDEO, "Load Reward Video");
        buttonDiagnosticItemLoadRewardVideo.setThinkItemClickListener(mAdsDebugItemClickListener);
        diagnosticItems.add(buttonDiagnosticItemLoadRewardVideo);

        ButtonDiagnosticItem buttonDiagnosticItemShowRewardVideo = new ButtonDiagnosticItem(this, ITEM_ID_SHOW_REWARD_VIDEO, "Show Reward Video");
        buttonDiagnosticItemShowRewardVideo.setThinkItemClickListener(mAdsDebugItemClickListener);
        diagnosticItems.add(buttonDiagnosticItemShowRewardVideo);

        ButtonDiagnosticItem buttonDiagnosticItemLoadInterstitialAd = new ButtonDiagnosticItem(this, ITEM_ID_LOAD_INTERSTITIAL_AD, "Load Interstitial Ad");
        buttonDiagnosticItemLoadInterstitialAd.setThinkItemClickListener(mAdsDebugItemClickListener);
        diagnosticItems.add(buttonDiagnosticItemLoadInterstitialAd);

        ButtonDiagnosticItem buttonDiagnosticItemShowInterstitialAd = new ButtonDiagnosticItem(this, ITEM_ID_SHOW_INTERSTITIAL_AD, "Show Interstitial Ad");
        buttonDiagnosticItemShowInterstitialAd.setThinkItemClickListener(mAdsDebugItemClickListener);
        diagnosticItems.add(buttonDiagnosticItemShowInterstitialAd);

        ButtonDiagnosticItem buttonDiagnosticItemShowNative = new ButtonDiagnosticItem(this, ITEM_ID_SHOW_NATIVE, "Show Native Ad");
        buttonDiagnosticItemShowNative.setThinkItemClickListener(mAdsDebugItemClickListener);
        diagnosticItems.add(buttonDiagnosticItemShowNative);

        ButtonDiagnosticItem buttonDiagnosticItemShowBanner = new ButtonDiagnosticItem(this, ITEM_ID_SHOW_BANNER, "Show Banner Ad");
        buttonDiagnosticItemShowBanner.setThinkItemClickListener(mAdsDebugItemClickListener);
        diagnosticItems.add(buttonDiagnosticItemShowBanner);

        ButtonDiagnosticItem buttonDiagnosticItemShowSplash = new ButtonDiagnosticItem(this, ITEM_ID_SHOW_SPLASH, "Show Splash Ad");
        buttonDiagnosticItemShowSplash.setThinkItemClickListener(mAdsDebugItemClickListener);
        diagnosticItems.add(buttonDiagnosticItemShowSplash);

        ButtonDiagnosticItem buttonDiagnosticItemShowFeedsVideo = new ButtonDiagnosticItem(this, ITEM_ID_SHOW_FEEDS_VIDEO, "Show Feeds Video Ad");
        buttonDiagnosticItemShowFeedsVideo.setThinkItemClickListener(mAdsDebugItemClickListener);
        diagnosticItems.add(buttonDiagnosticItemShowFeedsVideo);

        ButtonDiagnosticItem buttonDiagnosticItemShowFeeds = new ButtonDiagnosticItem(this, ITEM_ID_SHOW_FEEDS, "Show Feeds Ad");
        buttonDiagnosticItemShowFeeds.setThinkItemClickListener(mAdsDebugItemClickListener);
        diagnosticItems.add(buttonDiagnosticItemShowFeeds);

        DiagnosticListAdapter diagnosticListAdapter = new DiagnosticListAdapter(diagnosticItems);
        torveTorView.setAdapter(diagnosticListAdapter);
    }

    public ThinkItem.ItemClickListener mAdsDebugItemClickListener = new ThinkItem.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position, int itemId) {
            // Maps each item id to one private action. An id with no case does nothing.
            switch (itemId) {
                case ITEM_ID_SHOW_FEEDS:
                    showFeedsAd();
                    break;
                case ITEM_ID_SHOW_FEEDS_VIDEO:
                    showFeedsVideo();
                    break;
                case ITEM_ID_SHOW_SPLASH:
                    showSplash();
                    break;
                case ITEM_ID_SHOW_BANNER:
                    showBanner();
                    break;
                case ITEM_ID_SHOW_NATIVE:
                    showNative();
                    break;
                case ITEM_ID_SHOW_INTERSTITIAL_AD:
                    showInterstitial();
                    break;
                case ITEM_ID_LOAD_INTERSTITIAL_AD:
                    loadInterstitial();
                    break;
                case ITEM_ID_LOAD_REWARD_VIDEO:
                    loadRewardedVideoAd();
                    break;
                case ITEM_ID_SHOW_REWARD_VIDEO:
                    showRewardVideo();
                    break;
            }
        }
    };

    private void showSplash() {
        // READ_PHONE_STATE is handed to the splash screen as a one-item mutable list. The other
        // arguments are passed as fixed values.
        final ArrayList<String> permissions = new ArrayList<>(Collections.singletonList(Manifest.permission.READ_PHONE_STATE));
        SplashAdActivity.open(this, 0, AD_PRESENTER_S_TEST, null, 0, permissions);
        // Passing 0 for both animations turns off the transition into the splash screen.
        overridePendingTransition(0, 0);
    }

    private void showFeedsVideo() {
        Intent intent = new Intent(this, FeedsVideoAdActivity.class);
        startActivity(intent);
    }

    private void showFeedsAd() {
        Intent intent = new Intent(this, FeedsAdActivity.class);
        startActivity(intent);
    }

    /**
     * Each tap destroys any previous native presenter before creating a new one, so only one is
     * held at a time.
     */
    private void showNative() {
        logStatus("loading native....");

        if (null != mNativeAdPresenter) {
            mNativeAdPresenter.destroy(AdsDebugTestAdsActivity.this);
        }

        mNativeAdPresenter = AdManager.getInstance().createNativeAndBannerPresenter(AdsDebugTestAdsActivity.this, AD_PRESENTER_N_TEST);

        if (null == mNativeAdPresenter) {
            logStatus("N_TEST is not enabled.");
            return;
        }

        // ad_container is shared with the banner. Clearing it drops whichever ad was shown last,
        // and the width is read at tap time, after layout has given the container its size.
        final ViewGroup adContainer = findViewById(R.id.ad_container);
        adContainer.removeAllViews();
        mNativeAdPresenter.containerWidth = adContainer.getWidth();
        mNativeAdPresenter.callback = new ClosedListener() {

            @Override
            public void onAdLoaded(String adType) {
                logStatus("onAdLoaded, adType: " + adType);
                // The ad is shown only once loading reports success, so the load then show
                // sequence is driven entirely by this callback.
                mNativeAdPresenter.showAd(AdsDebugTestAdsActivity.this, adContainer);
            }

            @Override
            public void onAdShown() {
                gDebug.debug("onAdShown");
            }

            @Override
            public void onAdClicked() {
                gDebug.debug("onAdClicked");
            }

            @Override
            public void onAdError() {
                logStatus("onAdError");
            }

            @Override
            public void onAdClosed() {
                gDebug.debug("onAdClosed");

                // remove the child view of adContainer.
                adContainer.removeAllViews();
            }
        };

        mNativeAdPresenter.loadAd(AdsDebugTestAdsActivity.this);
    }

    /**
     * Same flow as showNative, but the presenter is also given the container as its adContainer
     * field.
     */
    private void showBanner() {
        logStatus("loading banner....");

        if (null != mBannerAdPresenter) {
            mBannerAdPresenter.destroy(AdsDebugTestAdsActivity.this);
        }

        mBannerAdPresenter = AdManager.getInstance().createNativeAndBannerPresenter(AdsDebugTestAdsActivity.this, AD_PRESENTER_B_TEST);

        // A null presenter is reported through a long toast and a debug log rather than logStatus.
        if (null == mBannerAdPresenter) {
            gDebug.debug("Failed to create AdPresenter: B_Test");
            Toast.makeText(this, AD_PRESENTER_B_TEST + " is not enabled.", Toast.LENGTH_LONG).show();
            return;
        }

        final ViewGroup adContainer = findViewById(R.id.ad_container);
        adContainer.removeAllViews();
        mBannerAdPresenter.adContainer = adContainer;
        mBannerAdPresenter.containerWidth = adContainer.getWidth();
        mBannerAdPresenter.callback = new ClosedListener() {
            @Override
            public void onAdLoaded(String adType) {
                gDebug.debug("onAdLoaded, adType: " + adType);
                mBannerAdPresenter.showAd(AdsDebugTestAdsActivity.this, adContainer);
            }

            @Override
            public void onAdShown() {
                gDebug.debug("onAdShown");
            }

            @Override
            public void onAdClicked() {
                gDebug.debug("onAdClicked");
            }

            @Override
            public void onAdError() {
                // Load errors are only logged at error level. No toast is shown for this
                // presenter.
                gDebug.error("onAdError");
            }

            @Override
            public void onAdClosed() {
                gDebug.debug("onAdClosed");

                // remove the child view of adContainer.
                adContainer.removeAllViews();
            }
        };

        mBannerAdPresenter.loadAd(AdsDebugTestAdsActivity.this);
    }

    /**
     * Does nothing while mInterstitialAd is null, for example before any load, when I_TEST is
     * disabled, or after onAdError or onAdClosed cleared it.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null) {
            gDebug.debug(new StringBuilder("Interstitial isLoading State ").append(mInterstitialAd.loading).toString());

            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.showAd(this);
            } else {
                Toast.makeText(this, "Interstitial is not loaded", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * When no presenter exists, one is created. A presenter that is still loading, or already
     * loaded, makes the method return early so a pending or ready ad is kept. Any other existing
     * presenter is destroyed before the callback and loadAd below.
     */
    private void loadInterstitial() {
        logStatus("loading interstitial");

        if (mInterstitialAd == null) {
            mInterstitialAd = AdManager.getInstance().createInterstitialPresenter(AdsDebugTestAdsActivity.this, AD_PRESENTER_I_TEST);
        } else if (mInterstitialAd.loading) {
            logStatus("Is loading, pass");
            return;
        } else if (mInterstitialAd.isLoaded()) {
            logStatus("Is loaded, pass");
            return;
        } else {
            mInterstitialAd.destroy(AdsDebugTestAdsActivity.this);
        }

        // Only reachable as null when createInterstitialPresenter returned null for I_TEST.
        if (mInterstitialAd == null) {
            logStatus("I_TEST is not enabled.");
            return;
        }

        mInterstitialAd.callback = new AdListener2() {
            @Override
            public void onAdLoaded(String adProviderName) {
                logStatus("onAdLoaded");
            }

            @Override
            public void onAdError() {
                logStatus("onAdError");
                // Clearing the field makes the next Load tap create a fresh presenter, and makes
                // Show do nothing until then.
                mInterstitialAd = null;
            }

            @Override
            public void onAdShown() {
                gDebug.debug("onAdShown");
            }

            @Override
            public void onAdClosed() {
                gDebug.debug("onAdClosed");
                // After a close, the shown ad is dropped the same way as after an error.
                mInterstitialAd = null;
            }

            @Override
            public void onAdClicked() {
                gDebug.debug("onAdClicked");
            }
        };

        mInterstitialAd.loadAd(AdsDebugTestAdsActivity.this);
    }

    /**
     * Works like showInterstitial, but nothing clears mRewardedVideoPresenter after the ad is
     * shown, so a later tap checks isLoaded on the same presenter again.
     */
    private void showRewardVideo() {
        if (mRewardedVideoPresenter != null) {
            gDebug.debug(new StringBuilder("Rewarded Video isLoading State ").append(mRewardedVideoPresenter.loading).toString());

            if (mRewardedVideoPresenter.isLoaded()) {
                mRewardedVideoPresenter.showAd(this);
            } else {
                Toast.makeText(this, "Rewarded Video is not loaded", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends each status message to both the debug log and a short toast, so it appears on the
     * device as well as in the log.
     */
    private void logStatus(String message) {
        gDebug.debug(message);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike loadInterstitial, this creates a new presenter on every tap without checking loading
     * or loaded state, and replaces the field with the result.
     */
    private void loadRewardedVideoAd() {
        logStatus("loading rewardedVideo...");

        mRewardedVideoPresenter = AdManager.getInstance().createRewardedVideoPresenter(AdsDebugTestAdsActivity.this, AD_PRESENTER_R_TEST);

        if (mRewardedVideoPresenter == null) {
            logStatus(AD_PRESENTER_R_TEST + " is not enabled.");
            return;
        }

        mRewardedVideoPresenter.callback = new RewardedVideoListener();
        mRewardedVideoPresenter.loadAd(AdsDebugTestAdsActivity.this);
    }

    /**
     * Inner, non-static class, so its toasts can use the enclosing activity as their context. It
     * overrides only the reward, error and loaded callbacks and inherits the rest from
     * RewardListenerAdapter.
     */
    public class RewardedVideoListener extends RewardListenerAdapter {
        @Override
        public void onAdRewarded() {
            gDebug.debug("onRewarded");
            Toast.makeText(AdsDebugTestAdsActivity.this, "Rewarded", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAdError() {
            gDebug.debug("onRewardedVideoAdFailedToLoad");
            // The error callback only reports the failure. The presenter field stays set, so Show
            // keeps answering "not loaded" until a new load succeeds.
            Toast.makeText(AdsDebugTestAdsActivity.this, "onRewardedVideoAdFailedToLoad", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAdLoaded(String adProviderName) {
            gDebug.debug("onRewardedVideoAdLoaded");
            Toast.makeText(AdsDebugTestAdsActivity.this, "onRewardedVideoAdLoaded", Toast.LENGTH_SHORT).show();
        }
    }

}

/*
 * Hosts a feeds ad for the fixed placement "F_Test" inside a RelativeLayout container and shows it
 * as soon as it loads. onCreate sets the layout, finds the container and builds a FeedsPresenter
 * from providers that AdManager creates. Later lifecycle and key events are passed to the loaded
 * provider when it is a FeedsAdProvider. If no presenter is built, each of those methods adds
 * nothing to the default behaviour.
 */
package com.welvelix.common.ad.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.welvelix.common.ad.R;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import app.core.ThinkLog;
import ads.core.AdManager;
import app.ads.model.AdPresenterEntity;
import ad.presenter.AdType2;
import ad.presenter.FeedsPresenter;
import ads.presenter.listener.AdListener2;
import ads.provider.AdProvider;
import ads.provider.FeedsAdProvider;

public class FeedsAdActivity extends ThemedBaseActivity {

    public static final ThinkLog gDebug = ThinkLog.forTag("FeedsAdActivity");

    /**
     * Null when the placement fails AdManager's pre-check or yields no providers; every lifecycle
     * method checks for this.
     */
    public FeedsPresenter mFeedsAdPresenter;
    public RelativeLayout mAdContainer;

    private void initView() {
        // The container is looked up from activity_feeds_video, so initView must run after
        // setContentView.
        mAdContainer = (RelativeLayout) findViewById(R.id.cpu_video_container);
    }

    private void loadAd() {
        AdManager manager = AdManager.getInstance();
        String placement = "F_Test";
        // A false pre-check leaves no presenter, and the method returns after logging.
        boolean isNormalPresenter = manager.preCheckAdPresenter(placement);
        if (isNormalPresenter) {
            AdPresenterEntity entity = new AdPresenterEntity(placement, AdType2.Feeds);

            AdProvider[] adProviders = manager.createAdProviders(getApplicationContext(), entity);
            // A null or empty provider array is logged through AdManager's logger and also leaves
            // no presenter.
            if (adProviders != null && adProviders.length > 0) {
                mFeedsAdPresenter = new FeedsPresenter(getApplicationContext(), entity, adProviders);
            } else {
                mFeedsAdPresenter = null;
                AdManager.logger.error("Failed to get or create adProviders of Presenter: " + entity);
            }
        } else {
            mFeedsAdPresenter = null;
        }

        if (mFeedsAdPresenter == null) {
            gDebug.debug("FeedsAdPresenter is null");
            return;
        }
        // The container is assigned before loading, so the presenter has a place to put the ad
        // view.
        mFeedsAdPresenter.container = mAdContainer;
        mFeedsAdPresenter.loadAd(this);
        mFeedsAdPresenter.callback = new AdListener2() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLoaded(String msg) {
                // A load that completes after the Activity started finishing is not shown.
                if (isFinishing()) {
                    return;
                }
                mFeedsAdPresenter.showAd(FeedsAdActivity.this);
            }

            @Override
            public void onAdError() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdShown() {

            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeds_video);
        initView();
        loadAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFeedsAdPresenter != null) {

            // getLoadedProvider may give null when nothing loaded; null fails the instanceof check
            // and only logs before the presenter is destroyed.
            AdProvider adProvider = mFeedsAdPresenter.getLoadedProvider();
            if (adProvider instanceof FeedsAdProvider) {
                FeedsAdProvider feedsAdProvider = (FeedsAdProvider) adProvider;
                // The provider's view is released before the presenter itself is destroyed.
                feedsAdProvider.onDestroyView();
            } else {
                FeedsPresenter.logger.error("Unrecognized adProvider, cancel onDestroy. AdProvider: " + adProvider);
            }

            mFeedsAdPresenter.destroy(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFeedsAdPresenter != null) {

            AdProvider adProvider = mFeedsAdPresenter.getLoadedProvider();
            if (adProvider instanceof FeedsAdProvider) {
                FeedsAdProvider feedsAdProvider = (FeedsAdProvider) adProvider;
                // Pause and resume are forwarded so the loaded feeds view can follow the
                // Activity's state.
                feedsAdProvider.onPause();
            } else {
                FeedsPresenter.logger.error("Unrecognized adProvider, cancel onPause. AdProvider: " + adProvider);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFeedsAdPresenter != null) {

            AdProvider adProvider = mFeedsAdPresenter.getLoadedProvider();
            if (adProvider instanceof FeedsAdProvider) {
                FeedsAdProvider feedsAdProvider = (FeedsAdProvider) adProvider;
                feedsAdProvider.onResume();
            } else {
                FeedsPresenter.logger.error("Unrecognized adProvider, cancel onResume. AdProvider: " + adProvider);
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The provider may consume a key, for example back; returning true then stops the default
        // handling. Otherwise the key falls through to the base Activity.
        if (mFeedsAdPresenter != null) {
            AdProvider adProvider = mFeedsAdPresenter.getLoadedProvider();
            boolean intercept = false;
            if (adProvider instanceof FeedsAdProvider) {
                FeedsAdProvider feedsAdProvider = (FeedsAdProvider) adProvider;
                intercept = feedsAdProvider.onKeyDown(keyCode, event);
            } else {
                FeedsPresenter.logger.error("Unrecognized adProvider, cancel onKeyBackDown. AdProvider: " + adProvider);
            }
            if (intercept) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows a feeds video ad inside this activity's video container. onCreate inflates the layout,
 * finds the container, then asks the AdManager singleton to pre-check and build providers for the
 * fixed presenter id "FV_Test" of type FeedsVideo. If a presenter is built, it is stored in
 * mFeedsVideoAdPresenter, given the container, and then loaded and shown at once. Later pause,
 * resume, destroy and key-down events go to the presenter's loaded provider only when that
 * provider is a FeedsVideoAdProvider; otherwise the event is just logged.
 */
package com.welvelix.common.ad.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.welvelix.common.ad.R;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import ads.core.AdManager;
import app.ads.model.AdPresenterEntity;
import ad.presenter.AdType2;
import ad.presenter.FeedsVideoPresenter;
import ads.provider.AdProvider;
import ads.provider.FeedsVideoAdProvider;

public class FeedsVideoAdActivity extends ThemedBaseActivity {

    public RelativeLayout mVideoContainer;
    public FeedsVideoPresenter mFeedsVideoAdPresenter;

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeds_video);
        // initView must run first, because fetchCPUVideo hands mVideoContainer to the presenter
        // and would pass null otherwise.
        initView();
        fetchCPUVideo();
    }

    private void initView() {
        mVideoContainer = findViewById(R.id.cpu_video_container);
    }

    /**
     * Builds the presenter only if the pre-check passes and at least one provider exists;
     * otherwise feedsVideoAdPresenter stays null and nothing is loaded or shown.
     */
    private void fetchCPUVideo() {
        FeedsVideoPresenter feedsVideoAdPresenter = null;
        AdManager adManager = AdManager.getInstance();
        String presenterId = "FV_Test";
        if (adManager.preCheckAdPresenter(presenterId)) {
            AdPresenterEntity adPresenterEntity = new AdPresenterEntity(presenterId, AdType2.FeedsVideo);
            AdProvider[] adProviders = adManager.createAdProviders(getApplicationContext(), adPresenterEntity);
            if (adProviders != null && adProviders.length > 0) {
                feedsVideoAdPresenter = new FeedsVideoPresenter(getApplicationContext(), adPresenterEntity, adProviders);
            } else {
                AdManager.logger.e("Failed to get or create adProviders of Presenter: " + adPresenterEntity);
            }
        }

        // The field is assigned even when it is null, so every later lifecycle hook sees null and
        // does nothing.
        mFeedsVideoAdPresenter = feedsVideoAdPresenter;
        if (feedsVideoAdPresenter == null) {
            return;
        }
        // The presenter gets the container before loadAd and showAd are called, in that order, on
        // the same presenter object.
        feedsVideoAdPresenter.container = mVideoContainer;
        feedsVideoAdPresenter.loadAd(this);
        mFeedsVideoAdPresenter.showAd(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The provider is read at the time of each call. If getLoadedProvider gives null or a
        // different provider type, instanceof is false and the pause is only logged.
        if (mFeedsVideoAdPresenter != null) {
            AdProvider adProvider = mFeedsVideoAdPresenter.getLoadedProvider();

            if (!(adProvider instanceof FeedsVideoAdProvider)) {
                FeedsVideoPresenter.LOG13.e("Unrecognized adProvider, cancel onPause. AdProvider: " + adProvider);
                return;
            }

            ((FeedsVideoAdProvider) adProvider).onPause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFeedsVideoAdPresenter != null) {
            AdProvider adProvider = mFeedsVideoAdPresenter.getLoadedProvider();

            if (!(adProvider instanceof FeedsVideoAdProvider)) {
                FeedsVideoPresenter.LOG13.e("Unrecognized adProvider, cancel onResume. AdProvider: " + adProvider);
                return;
            }

            ((FeedsVideoAdProvider) adProvider).onResume();
        }
    }

    @Override
    public void onDestroy() {
        // The base class is destroyed first, then the provider's own view teardown runs.
        super.onDestroy();
        if (mFeedsVideoAdPresenter != null) {
            AdProvider adProvider = mFeedsVideoAdPresenter.getLoadedProvider();

            if (!(adProvider instanceof FeedsVideoAdProvider)) {
                FeedsVideoPresenter.LOG13.e("Unrecognized adProvider, cancel onDestroy. AdProvider: " + adProvider);
                return;
            }

            ((FeedsVideoAdProvider) adProvider).onDestroyView();
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays false unless a FeedsVideoAdProvider consumes the key.
        boolean hit = false;
        // Like the lifecycle methods, a presenter that was never built yields no provider.
        AdProvider adProvider = mFeedsVideoAdPresenter == null ? null : mFeedsVideoAdPresenter.getLoadedProvider();
        if (!(adProvider instanceof FeedsVideoAdProvider)) {
            FeedsVideoPresenter.LOG13.e("Unrecognized adProvider, cancel onKeyBackDown. AdProvider: " + adProvider);
        } else {
            hit = ((FeedsVideoAdProvider) adProvider).onKeyDown(keyCode, event);
        }

        // A key the provider consumed returns true and stops there; any other key, for example
        // back, gets the default activity handling.
        if (!hit)
            return super.onKeyDown(keyCode, event);
        else
            return true;
    }
}

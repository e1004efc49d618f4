/*
 * Runs an interstitial network with several forms through one adapter. The constructor asks the
 * subclass for a BaseInterstitial once, and each later call checks that one exists and hands the
 * work to it. loadAd and headerBidding refresh the form's ad config and network configs first, so
 * the form reads current values during its load. With no form, loadAd and headerBidding report
 * INVALID_REQUEST to the listeners and the other calls do nothing or return defaults.
 */
package com.tornerel.ads.core.custom.multi;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.InterstitialData;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.core.custom.base.BaseInterstitial;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

/**
 * An interstitial adapter whose network has several forms: createInterstitial picks the form for
 * the line item once, and every call is handed to it. Without a form the load fails.
 */
public abstract class CustomMultiInterstitial extends CustomInterstitial {

    public BaseInterstitial mInterstitial;

    public CustomMultiInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // Runs inside this constructor, before a subclass's field initialisers, so
        // createInterstitial must work from its arguments.
        mInterstitial = createInterstitial(context, lineItem);
    }

    @Nullable
    public abstract BaseInterstitial createInterstitial(Context context, ILineItem lineItem);

    @Override
    public void loadAd() {
        if (mInterstitial == null) {
            // The form is fixed at construction, so a null here fails every load of this adapter.
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Unsupported Interstitial Mode"));
            return;
        }
        mInterstitial.setAdConfig(getAdConfig());
        mInterstitial.setNetworkConfigs(getNetworkConfigs());
        mInterstitial.loadAd();
    }

    @Override
    public void headerBidding() {
        if (mInterstitial == null) {
            getHeaderBiddingListener().onBidFailed(AdError.INVALID_REQUEST().appendError("Unsupported Interstitial Mode"));
            return;
        }
        mInterstitial.setAdConfig(getAdConfig());
        mInterstitial.setNetworkConfigs(getNetworkConfigs());
        mInterstitial.headerBidding();
    }

    @Override
    public boolean isReady() {
        // False without a form; otherwise the form decides.
        return mInterstitial != null && mInterstitial.isReady();
    }

    @Override
    public void show(@Nullable Activity activity) {
        if (mInterstitial != null) {
            // The form's show takes a Context, so a null activity falls back to the adapter's
            // context.
            mInterstitial.show(activity != null ? activity : mContext);
        }
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice notice) {
        if (mInterstitial != null) {
            mInterstitial.notifyHeaderBiddingWin(notice);
        }
    }

    @Override
    public void notifyHeaderBiddingLoss(BidLossNotice notice) {
        if (mInterstitial != null) {
            mInterstitial.notifyHeaderBiddingLoss(notice);
        }
    }

    @Override
    public InterstitialData getInterstitialData() {
        // With no form the base adapter's data is returned.
        return mInterstitial != null ? mInterstitial.getInterstitialData() : super.getInterstitialData();
    }

    @Override
    public Object getNetworkAd() {
        return mInterstitial != null ? mInterstitial.getNetworkAd() : null;
    }

    @Override
    public void destroy() {
        if (mInterstitial != null) {
            mInterstitial.destroy();
        }
    }
}

package com.bytedance.msdk.api.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

import adnetwork.standin.PlaceholderAds;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): an interstitial. */
public class TTInterstitialAd {

    private final String codeId;
    private TTInterstitialAdListener listener;
    private boolean loaded;

    public TTInterstitialAd(Activity activity, String codeId) {
        this.codeId = codeId;
    }

    public void setTTAdInterstitialListener(TTInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdSlot adSlot, final TTInterstitialAdLoadCallback callback) {
        PlaceholderAds.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAds.loadFails(PlaceholderAds.MOBRAIN)) {
                    callback.onInterstitialLoadFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad"));
                    return;
                }
                loaded = true;
                callback.onInterstitialLoad();
            }
        });
    }

    public void showAd(Activity activity) {
        if (!loaded || listener == null) {
            return;
        }
        loaded = false;
        PlaceholderAds.showFullScreen(activity, new PlaceholderAds.FullScreenCallback() {
            @Override
            public void onShown() {
                listener.onAdOpened();
                listener.onInterstitialShow();
            }

            @Override
            public void onClicked() {
                listener.onInterstitialAdClick();
            }

            @Override
            public void onClosed() {
                listener.onInterstitialClosed();
            }
        });
    }

    /**
     * A fixed 0 here and a fixed "0" from getPreEcpm, unlike the mediation SDK, which reports the
     * network and price of the loaded ad.
     */
    public int getAdNetworkPlatformId() {
        return 0;
    }

    public String getAdNetworkRitId() {
        return codeId;
    }

    public String getPreEcpm() {
        return "0";
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}

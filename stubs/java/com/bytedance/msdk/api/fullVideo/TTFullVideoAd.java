package com.bytedance.msdk.api.fullVideo;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

import adnetwork.standin.PlaceholderAds;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): a full-screen video. */
public class TTFullVideoAd {

    private final String codeId;
    private boolean loaded;

    public TTFullVideoAd(Activity activity, String codeId) {
        this.codeId = codeId;
    }

    public void loadFullAd(AdSlot adSlot, final TTFullVideoAdLoadCallback callback) {
        PlaceholderAds.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAds.loadFails(PlaceholderAds.MOBRAIN)) {
                    callback.onFullVideoLoadFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad"));
                    return;
                }
                loaded = true;
                callback.onFullVideoAdLoad();
                callback.onFullVideoCached();
            }
        });
    }

    public void showFullAd(Activity activity, final TTFullVideoAdListener listener) {
        if (!loaded) {
            listener.onVideoError();
            return;
        }
        loaded = false;
        boolean shown = PlaceholderAds.showFullScreen(activity, new PlaceholderAds.FullScreenCallback() {
            @Override
            public void onShown() {
                listener.onFullVideoAdShow();
            }

            @Override
            public void onClicked() {
                listener.onFullVideoAdClick();
            }

            @Override
            public void onClosed() {
                listener.onVideoComplete();
                listener.onFullVideoAdClosed();
            }
        });
        if (!shown) {
            listener.onVideoError();
        }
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
    }
}

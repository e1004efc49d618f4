package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

import adnetwork.standin.PlaceholderAds;

/** Stand-in for the Mintegral SDK (com.mintegral.msdk): a video interstitial. */
public class MTGInterstitialVideoHandler {

    private final Context context;
    private final String placementId;
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean loaded;

    public MTGInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        PlaceholderAds.follow(context);
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Mute is ignored in this stub; the Mintegral handler mutes or unmutes the video.
     */
    public void playVideoMute(int mute) {
    }

    public void load() {
        PlaceholderAds.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAds.loadFails(PlaceholderAds.MINTEGRAL)) {
                    listener.onVideoLoadFail("no fill");
                } else {
                    loaded = true;
                    listener.onLoadSuccess(unitId, placementId);
                    listener.onVideoLoadSuccess(unitId, placementId);
                }
            }
        });
    }

    public boolean isReady() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            listener.onShowFail("not loaded");
            return;
        }
        loaded = false;
        boolean shown = PlaceholderAds.showFullScreen(context, new PlaceholderAds.FullScreenCallback() {
            @Override
            public void onShown() {
                listener.onAdShow();
            }

            @Override
            public void onClicked() {
                listener.onVideoAdClicked(unitId, placementId);
            }

            @Override
            public void onClosed() {
                // Closing always reports a complete view in this stub; the Mintegral SDK passes
                // whether the video was watched to its end.
                listener.onVideoComplete(unitId, placementId);
                listener.onAdClose(true);
            }
        });
        if (!shown) {
            listener.onShowFail("context is not an activity");
        }
    }
}

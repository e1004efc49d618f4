package com.mintegral.msdk.out;

import android.content.Context;

import java.util.Map;

import adnetwork.standin.PlaceholderAds;

/** Stand-in for the Mintegral SDK (com.mintegral.msdk): an image interstitial. */
public class MTGInterstitialHandler {

    private final Context context;
    private InterstitialListener listener;
    private boolean loaded;

    /**
     * The properties map is ignored in this stub, while the Mintegral SDK reads the interstitial's
     * unit from it.
     */
    public MTGInterstitialHandler(Context context, Map<String, Object> properties) {
        this.context = context;
        PlaceholderAds.follow(context);
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        PlaceholderAds.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAds.loadFails(PlaceholderAds.MINTEGRAL)) {
                    listener.onInterstitialLoadFail("no fill");
                } else {
                    loaded = true;
                    listener.onInterstitialLoadSuccess();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            listener.onInterstitialShowFail("not loaded");
            return;
        }
        loaded = false;
        boolean shown = PlaceholderAds.showFullScreen(context, new PlaceholderAds.FullScreenCallback() {
            @Override
            public void onShown() {
                listener.onInterstitialShowSuccess();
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
        if (!shown) {
            listener.onInterstitialShowFail("context is not an activity");
        }
    }
}

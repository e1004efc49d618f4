package com.mintegral.msdk.interactiveads.out;

import android.content.Context;

import java.util.Map;

import adnetwork.standin.PlaceholderAds;

/** Stand-in for the Mintegral SDK (com.mintegral.msdk): an interactive (playable) ad. */
public class MTGInteractiveHandler {

    private final Context context;
    private InteractiveAdsListener listener;
    private boolean loaded;

    public MTGInteractiveHandler(Context context, Map<String, Object> properties) {
        this.context = context;
        PlaceholderAds.follow(context);
    }

    public void setInteractiveAdsListener(InteractiveAdsListener listener) {
        this.listener = listener;
    }

    public void load() {
        PlaceholderAds.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAds.loadFails(PlaceholderAds.MINTEGRAL)) {
                    listener.onInteractiveLoadFail("no fill");
                } else {
                    loaded = true;
                    listener.onInteractivelLoadSuccess(1);
                    listener.onInterActiveMaterialLoadSuccess();
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            listener.onInteractiveShowFail("not loaded");
            return;
        }
        loaded = false;
        boolean shown = PlaceholderAds.showFullScreen(context, new PlaceholderAds.FullScreenCallback() {
            @Override
            public void onShown() {
                listener.onInteractiveShowSuccess();
            }

            @Override
            public void onClicked() {
                listener.onInteractiveAdClick();
            }

            @Override
            public void onClosed() {
                // Always reports a finished play in this stub; Mintegral passes whether the
                // playable was completed.
                listener.onInteractivePlayingComplete(true);
                listener.onInteractiveClosed();
            }
        });
        if (!shown) {
            listener.onInteractiveShowFail("context is not an activity");
        }
    }
}

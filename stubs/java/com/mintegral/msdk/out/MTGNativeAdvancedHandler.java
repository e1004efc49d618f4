package com.mintegral.msdk.out;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adnetwork.standin.PlaceholderAds;

/**
 * Stand-in for the Mintegral SDK (com.mintegral.msdk): a native ad the network renders; its view
 * is the placeholder, a tap on it is a click.
 */
public class MTGNativeAdvancedHandler {

    private final Activity activity;
    private NativeAdvancedAdListener listener;
    private FrameLayout adViewGroup;

    public MTGNativeAdvancedHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
    }

    /**
     * These four setters ignore their arguments in this stub, while the Mintegral SDK applies the
     * view size, mute, close-button and autoplay settings.
     */
    public void setNativeViewSize(int width, int height) {
    }

    public void setPlayMuteState(int state) {
    }

    public void setCloseButtonState(MTGMultiStateEnum state) {
    }

    public void autoLoopPlay(int mode) {
    }

    public void setAdListener(NativeAdvancedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        PlaceholderAds.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAds.loadFails(PlaceholderAds.MINTEGRAL)) {
                    listener.onLoadFailed("no fill");
                    return;
                }
                adViewGroup = PlaceholderAds.createAdView(activity);
                adViewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick();
                    }
                });
                listener.onLoadSuccessed();
            }
        });
    }

    public boolean isReady() {
        return adViewGroup != null;
    }

    public ViewGroup getAdViewGroup() {
        return adViewGroup;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        adViewGroup = null;
    }
}

package com.mintegral.msdk.out;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import adnetwork.standin.PlaceholderAds;

/**
 * Stand-in for the Mintegral SDK (com.mintegral.msdk): a splash shown in the app's container for
 * five seconds; "Skip" ends it early (dismiss type 1), the countdown ends it (type 2), a tap on it
 * is a click (type 3).
 */
public class MTGSplashHandler {

    public static final int COUNTDOWN_SECONDS = 5;

    private MTGSplashLoadListener loadListener;
    private MTGSplashShowListener showListener;
    private boolean loaded;
    private boolean dismissed;
    private ViewGroup shownIn;
    private View adView;

    public MTGSplashHandler(String placementId, String unitId) {
    }

    /**
     * The timeout is ignored in this stub, while the Mintegral SDK fails a load that runs past it.
     */
    public void setLoadTimeOut(long seconds) {
    }

    public void setSplashLoadListener(MTGSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MTGSplashShowListener listener) {
        showListener = listener;
    }

    public void preLoad() {
        PlaceholderAds.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAds.loadFails(PlaceholderAds.MINTEGRAL)) {
                    loadListener.onLoadFailed("no fill", 1);
                } else {
                    loaded = true;
                    loadListener.onLoadSuccessed(1);
                }
            }
        });
    }

    public void preLoadByToken(String bidToken) {
        preLoad();
    }

    public boolean isReady() {
        return loaded;
    }

    public boolean isReady(String bidToken) {
        return loaded;
    }

    public void show(ViewGroup container) {
        if (!loaded || container == null) {
            showListener.onShowFailed(container == null ? "container is null" : "not loaded");
            return;
        }
        loaded = false;
        dismissed = false;
        shownIn = container;
        FrameLayout ad = PlaceholderAds.createAdView(container.getContext());
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListener.onAdClicked();
                dismiss(3);
            }
        });
        TextView skip = new TextView(container.getContext());
        skip.setText("Skip");
        skip.setTextColor(Color.WHITE);
        skip.setPadding(24, 12, 24, 12);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(1);
            }
        });
        ad.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        adView = ad;
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showListener.onShowSuccessed();
        tick(COUNTDOWN_SECONDS);
    }

    public void show(ViewGroup container, String bidToken) {
        show(container);
    }

    private void tick(final int secondsLeft) {
        if (dismissed) {
            return;
        }
        showListener.onAdTick(secondsLeft * 1000L);
        if (secondsLeft == 0) {
            dismiss(2);
            return;
        }
        PlaceholderAds.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(secondsLeft - 1);
            }
        }, 1000);
    }

    private void dismiss(int dismissType) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (shownIn != null) {
            shownIn.removeView(adView);
        }
        showListener.onDismiss(dismissType);
    }

    public void onDestroy() {
        dismissed = true;
    }
}

package com.bytedance.msdk.api.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTNetworkRequestInfo;

import adnetwork.standin.PlaceholderAds;

/**
 * Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): a splash shown in the app's
 * container for five seconds; "Skip" ends it early, a tap on it is a click.
 */
public class TTSplashAd {

    public static final long SHOW_MILLIS = 5000;

    private final Activity activity;
    private final String codeId;
    private TTSplashAdListener listener;
    private boolean loaded;
    private boolean dismissed;

    public TTSplashAd(Activity activity, String codeId) {
        this.activity = activity;
        this.codeId = codeId;
    }

    public void setTTAdSplashListener(TTSplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * timeoutMillis is ignored in this stub, so onAdLoadTimeout is never called; the mediation SDK
     * calls it when a load outlasts the timeout.
     */
    public void loadAd(AdSlot adSlot, TTNetworkRequestInfo requestInfo, final TTSplashAdLoadCallback callback,
                       int timeoutMillis) {
        PlaceholderAds.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAds.loadFails(PlaceholderAds.MOBRAIN)) {
                    callback.onSplashAdLoadFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad"));
                    return;
                }
                loaded = true;
                callback.onSplashAdLoadSuccess();
            }
        });
    }

    public void showAd(final ViewGroup container) {
        if (!loaded || container == null || listener == null) {
            return;
        }
        loaded = false;
        dismissed = false;
        final FrameLayout ad = PlaceholderAds.createAdView(activity);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        TextView skip = new TextView(activity);
        skip.setText("Skip");
        skip.setTextColor(Color.WHITE);
        skip.setPadding(24, 12, 24, 12);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dismissed) {
                    dismissed = true;
                    container.removeView(ad);
                    listener.onAdSkip();
                }
            }
        });
        ad.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow();
        PlaceholderAds.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!dismissed && listener != null) {
                    dismissed = true;
                    container.removeView(ad);
                    listener.onAdDismiss();
                }
            }
        }, SHOW_MILLIS);
    }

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
        dismissed = true;
        listener = null;
    }
}

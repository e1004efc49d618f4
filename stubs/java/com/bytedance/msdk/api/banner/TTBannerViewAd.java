package com.bytedance.msdk.api.banner;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

import adnetwork.standin.PlaceholderAds;

/**
 * Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): a banner whose view is the
 * placeholder; a tap on it is a click.
 */
public class TTBannerViewAd {

    private final Activity activity;
    private final String codeId;
    private TTAdBannerListener listener;
    private FrameLayout bannerView;

    public TTBannerViewAd(Activity activity, String codeId) {
        this.activity = activity;
        this.codeId = codeId;
    }

    /**
     * Refresh time and close-button settings are ignored in this stub, unlike the mediation SDK,
     * which applies them to the banner.
     */
    public void setRefreshTime(int seconds) {
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setTTAdBannerListener(TTAdBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdSlot adSlot, final TTAdBannerLoadCallBack callback) {
        PlaceholderAds.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAds.loadFails(PlaceholderAds.MOBRAIN)) {
                    callback.onAdFailedToLoad(new AdError(AdError.ERROR_CODE_NO_AD, "no ad"));
                    return;
                }
                bannerView = PlaceholderAds.createAdView(activity);
                bannerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }
                });
                callback.onAdLoaded();
            }
        });
    }

    public View getBannerView() {
        return bannerView;
    }

    /**
     * A fixed 0 here and a fixed "0" from getPreEcpm, unlike the mediation SDK, which reports the
     * network and price of the ad that was loaded.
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
        bannerView = null;
        listener = null;
    }
}

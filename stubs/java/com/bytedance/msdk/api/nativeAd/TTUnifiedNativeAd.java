package com.bytedance.msdk.api.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

import java.util.ArrayList;
import java.util.List;

import adnetwork.standin.PlaceholderAds;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): loads native placeholder ads. */
public class TTUnifiedNativeAd {

    private final Context context;
    private final String codeId;

    public TTUnifiedNativeAd(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    public void loadAd(final AdSlot adSlot, final TTNativeAdLoadCallback callback) {
        PlaceholderAds.post(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAds.loadFails(PlaceholderAds.MOBRAIN)) {
                    callback.onAdLoadedFial(new AdError(AdError.ERROR_CODE_NO_AD, "no ad"));
                    return;
                }
                List<TTNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < adSlot.getAdCount(); i++) {
                    ads.add(new TTNativeAd(context, codeId));
                }
                callback.onAdLoaded(ads);
            }
        });
    }

    /**
     * destroy does nothing in this stub, unlike the mediation SDK, which releases the loader's
     * resources.
     */
    public void destroy() {
    }
}

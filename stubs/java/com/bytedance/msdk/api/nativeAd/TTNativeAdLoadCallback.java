package com.bytedance.msdk.api.nativeAd;

import java.util.List;
import com.bytedance.msdk.api.AdError;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): the callbacks the adapters implement. */
public interface TTNativeAdLoadCallback {

    void onAdLoaded(List<TTNativeAd> ads);

    void onAdLoadedFial(AdError adError);
}

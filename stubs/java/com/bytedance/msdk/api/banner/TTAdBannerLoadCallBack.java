package com.bytedance.msdk.api.banner;

import com.bytedance.msdk.api.AdError;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): the callbacks the adapters implement. */
public interface TTAdBannerLoadCallBack {

    void onAdFailedToLoad(AdError adError);

    void onAdLoaded();
}

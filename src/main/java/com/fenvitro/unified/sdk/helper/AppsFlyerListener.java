package com.fenvitro.unified.sdk.helper;

import com.appsflyer.AppsFlyerConversionListener;

import ext.platform.common.extra.util.NetworkUtil;

import java.util.Map;

public final class AppsFlyerListener implements AppsFlyerConversionListener {
    @Override
    public void onAppOpenAttribution(Map<String, String> map) {
        NetworkUtil.debug("AppsFlyerHelper", "=== onAppOpenAttribution ===");
        // map is not null-checked; a null map throws here.
        for (String e : map.keySet()) {
            NetworkUtil.debug("AppsFlyerHelper", "attribute: " + e + " = " + map.get(e));
        }
        NetworkUtil.debug("AppsFlyerHelper", "=== onAppOpenAttribution ===");
    }

    @Override
    public void onAttributionFailure(String s) {
        NetworkUtil.debug("AppsFlyerHelper", "onAttributionFailure: " + s);
    }

    @Override
    public void onConversionDataFail(String s) {
        NetworkUtil.debug("AppsFlyerHelper", "onConversionDataFail: " + s);
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> map) {
        NetworkUtil.debug("AppsFlyerHelper", "=== onConversionDataSuccess ===");
        for (String e : map.keySet()) {
            NetworkUtil.debug("AppsFlyerHelper", "attribute: " + e + " = " + map.get(e));
        }
        NetworkUtil.debug("AppsFlyerHelper", "=== onConversionDataSuccess ===");
    }
}

/*
 * Receives AppsFlyer attribution and conversion callbacks and only logs them under the
 * AppsFlyerHelper tag. The two map callbacks print every entry between matching banner lines, and
 * the two failure callbacks print the error message.
 */
package com.fenvitro.unified.sdk.helper;

import com.appsflyer.AppsFlyerConversionListener;

import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.Map;

public final class AppsFlyerListener implements AppsFlyerConversionListener {
    @Override
    public void onAppOpenAttribution(Map<String, String> map) {
        LogUtil.d("AppsFlyerHelper", "=== onAppOpenAttribution ===");
        // Each value is looked up again by key; a null map would throw here.
        for (String e : map.keySet()) {
            LogUtil.d("AppsFlyerHelper", "attribute: " + e + " = " + map.get(e));
        }
        LogUtil.d("AppsFlyerHelper", "=== onAppOpenAttribution ===");
    }

    @Override
    public void onAttributionFailure(String s) {
        LogUtil.d("AppsFlyerHelper", "onAttributionFailure: " + s);
    }

    @Override
    public void onConversionDataFail(String s) {
        LogUtil.d("AppsFlyerHelper", "onConversionDataFail: " + s);
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> map) {
        LogUtil.d("AppsFlyerHelper", "=== onConversionDataSuccess ===");
        for (String e : map.keySet()) {
            // Values are Objects joined by string concatenation, so a null value prints as "null".
            LogUtil.d("AppsFlyerHelper", "attribute: " + e + " = " + map.get(e));
        }
        LogUtil.d("AppsFlyerHelper", "=== onConversionDataSuccess ===");
    }
}

package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the ByteDance Pangle SDK (com.bytedance.sdk.openadsdk): start-up. */
public class TTAdSdk {

    private static TTAdConfig sConfig;

    /**
     * In this stub any non-null config counts as started; Pangle reports whether its own start-up
     * worked.
     */
    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    public static boolean isInitSuccess() {
        return sConfig != null;
    }
}

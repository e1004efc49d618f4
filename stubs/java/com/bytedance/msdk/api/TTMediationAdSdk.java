package com.bytedance.msdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adnetwork.standin.PlaceholderAds;

/**
 * Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): initialize() loads the (empty)
 * mediation config on the main looper and then calls the waiting config callbacks.
 */
public class TTMediationAdSdk {

    private static boolean sConfigLoaded;
    private static final List<TTSettingConfigCallback> CALLBACKS = new ArrayList<>();

    /**
     * A fixed string in this stub, unlike the mediation SDK, which returns its own version.
     */
    public static String getSdkVersion() {
        return "standin";
    }

    /**
     * The context and config are ignored here, unlike the mediation SDK, which starts up with them
     * and fetches its mediation config from its servers.
     */
    public static void initialize(Context context, TTAdConfig config) {
        PlaceholderAds.post(new Runnable() {
            @Override
            public void run() {
                List<TTSettingConfigCallback> callbacks;
                synchronized (CALLBACKS) {
                    sConfigLoaded = true;
                    callbacks = new ArrayList<>(CALLBACKS);
                    CALLBACKS.clear();
                }
                for (TTSettingConfigCallback callback : callbacks) {
                    callback.configLoad();
                }
            }
        });
    }

    public static boolean configLoadSuccess() {
        synchronized (CALLBACKS) {
            return sConfigLoaded;
        }
    }

    public static void registerConfigCallback(TTSettingConfigCallback callback) {
        synchronized (CALLBACKS) {
            if (!sConfigLoaded) {
                CALLBACKS.add(callback);
                return;
            }
        }
        callback.configLoad();
    }
}

/*
 * Creates one AdsSdkImpl lazily and returns that same IFramework on every later call.
 */
package com.tornerel.ads.core.api;

import com.tornerel.ads.core.internal.framework.IFramework;

import ads.rewarded.adapter.AdsSdkImpl;

/**
 * Entry point of the ads SDK: the one SDK instance, made on first use.
 */
public class TorneRelAds {

    private static IFramework sDefault;

    /**
     * Synchronized so that two threads calling first at once cannot each create an instance.
     */
    public static synchronized IFramework getDefault() {
        if (sDefault == null) {
            sDefault = new AdsSdkImpl();
        }
        return sDefault;
    }
}

/*
 * Base for network splash adapters; the inherited listener is exposed as a SplashAdListener under
 * the name getSplashAdListener rather than getAdListener.
 */
package com.tornerel.ads.core.custom;

import android.content.Context;

import com.tornerel.ads.core.api.listener.SplashAdListener;
import com.tornerel.ads.core.api.model.ILineItem;

import ad.adapter.SplashAdapter;

/**
 * Base of the splash adapters of the networks; the ad is shown in the container set on it.
 */
public abstract class CustomSplash extends SplashAdapter {

    public CustomSplash(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    public SplashAdListener getSplashAdListener() {
        return getListener();
    }
}

/*
 * Base for network native adapters built on AbstractNativeAd, exposing the inherited listener as
 * an AdListener through getAdListener.
 */
package com.tornerel.ads.core.custom;

import android.content.Context;

import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;

import ad.adapter.AbstractNativeAd;

/**
 * Base of the native adapters of the networks.
 */
public abstract class CustomNative extends AbstractNativeAd {

    public CustomNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    public AdListener getAdListener() {
        return getListener();
    }
}

/*
 * Base for network interstitial adapters that exposes the base adapter's listener, typed as
 * InterstitialAdListener, through getAdListener so subclasses can report events.
 */
package com.tornerel.ads.core.custom;

import android.content.Context;

import com.tornerel.ads.core.api.listener.InterstitialAdListener;
import com.tornerel.ads.core.api.model.ILineItem;

import ad.adapter.InterstitialAdapter;

/**
 * Base of the interstitial adapters of the networks.
 */
public abstract class CustomInterstitial extends InterstitialAdapter {

    public CustomInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    public InterstitialAdListener getAdListener() {
        return getListener();
    }
}

/*
 * Holds a MixViewAdapter created with the context and exposes nothing else.
 */
package com.tornerel.ads.core.api.ad;

import android.content.Context;

import ads.rewarded.adapter.MixViewAdapter;

/**
 * A mixed view ad unit as the app holds it.
 */
public class MixViewAd {

    private final MixViewAdapter mAdUnit;

    public MixViewAd(Context context) {
        mAdUnit = new MixViewAdapter(context);
    }
}

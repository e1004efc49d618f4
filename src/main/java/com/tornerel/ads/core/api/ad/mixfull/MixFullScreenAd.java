/*
 * Creates a MixFullScreenAdapter from the given context and holds it privately; the class declares
 * nothing else.
 */
package com.tornerel.ads.core.api.ad.mixfull;

import android.content.Context;

import ads.rewarded.adapter.MixFullScreenAdapter;

/**
 * A mixed full-screen ad unit as the app holds it.
 */
public class MixFullScreenAd {

    private final MixFullScreenAdapter mAdUnit;

    public MixFullScreenAd(Context context) {
        mAdUnit = new MixFullScreenAdapter(context);
    }
}

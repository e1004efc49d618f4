/*
 * Creates a NativeAdapter from the given context and holds it privately; the class declares
 * nothing else.
 */
package com.tornerel.ads.core.api.ad.nativead;

import android.content.Context;

import ads.rewarded.adapter.NativeAdapter;

/**
 * A native ad unit as the app holds it.
 */
public class NativeAd {

    private final NativeAdapter mAdUnit;

    public NativeAd(Context context) {
        mAdUnit = new NativeAdapter(context);
    }
}

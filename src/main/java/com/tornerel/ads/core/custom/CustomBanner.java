/*
 * Base class that network banner adapters extend to inherit BannerAdapter, reaching the listener
 * through getAdListener. getHtml is fixed to null for every subclass unless overridden.
 */
package com.tornerel.ads.core.custom;

import android.content.Context;

import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;

import ad.adapter.BannerAdapter;

/**
 * Base of the banner adapters of the networks.
 */
public abstract class CustomBanner extends BannerAdapter {

    public CustomBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    public AdListener getAdListener() {
        return getListener();
    }

    /**
     * Network banners have no html template.
     */
    @Override
    public String getHtml() {
        return null;
    }
}

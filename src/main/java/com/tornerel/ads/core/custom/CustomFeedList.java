/*
 * Thin generic base that ties a network's feed ad type T to FeedAdapter; it adds only a
 * constructor that passes context and line item up.
 */
package com.tornerel.ads.core.custom;

import android.content.Context;

import com.tornerel.ads.core.api.model.ILineItem;

import ad.adapter.FeedAdapter;

/**
 * Base of the feed list adapters of the networks; T is the network's ad object.
 */
public abstract class CustomFeedList<T> extends FeedAdapter<T> {

    public CustomFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }
}

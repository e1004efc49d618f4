package com.tornerel.ads.core.api.ad.nativead.layout;

import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.model.ILineItem;

import java.util.HashMap;
import java.util.Map;

/**
 * One native ad layout per kind of creative (large image, video, ...).
 */
public class MultiStyleNativeAdLayout {

    private final Map<FeedType, NativeAdLayout> layouts = new HashMap<>();

    /**
     * Sets the layout for the feed type, replacing any earlier one.
     */
    public MultiStyleNativeAdLayout setLayout(FeedType feedType, NativeAdLayout layout) {
        layouts.put(feedType, layout);
        return this;
    }

    /**
     * The layout for the feed type, or null when there is none for it.
     */
    public NativeAdLayout getLayout(FeedType feedType, ILineItem lineItem) {
        NativeAdLayout layout = layouts.get(feedType);
        return layout != null ? layout.copy() : null;
    }
}

/*
 * Implemented by the app; its single method maps a line item to the NativeAdLayout to use.
 */
package com.tornerel.ads.core.api.ad.nativead.layout;

import com.tornerel.ads.core.api.model.ILineItem;

/**
 * Picks the native ad layout for a line item.
 */
public interface INativeAdLayoutPolicy {

    NativeAdLayout getNativeAdLayout(ILineItem lineItem);
}

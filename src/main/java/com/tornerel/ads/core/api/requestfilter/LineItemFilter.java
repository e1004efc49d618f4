/*
 * Predicate over line items; accept returns true to keep a line item.
 */
package com.tornerel.ads.core.api.requestfilter;

import com.tornerel.ads.core.api.model.ILineItem;

/**
 * Picks the line items an ad unit may load (for local tests).
 */
public interface LineItemFilter {

    boolean accept(ILineItem lineItem);
}

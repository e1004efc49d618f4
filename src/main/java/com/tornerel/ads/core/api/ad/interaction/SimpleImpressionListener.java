/*
 * Single callback that InteractionChecker calls once the watched view's impression is recorded.
 */
package com.tornerel.ads.core.api.ad.interaction;

public interface SimpleImpressionListener {

    void onImpression();
}

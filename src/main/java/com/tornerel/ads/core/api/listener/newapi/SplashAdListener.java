/*
 * Splash callbacks that add a skip event for the line item whose ad was skipped.
 */
package com.tornerel.ads.core.api.listener.newapi;

import com.tornerel.ads.core.api.model.ILineItem;

public interface SplashAdListener extends AdListener {

    void onAdSkipped(ILineItem lineItem);
}

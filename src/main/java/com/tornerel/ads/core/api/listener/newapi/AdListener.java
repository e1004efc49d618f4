/*
 * Same five events as the older AdListener, but success events pass the ILineItem they come from,
 * while a failure can carry its line item inside the AdError.
 */
package com.tornerel.ads.core.api.listener.newapi;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * Ad unit callbacks that name the line item they come from.
 */
public interface AdListener {

    void onAdLoaded(ILineItem lineItem);

    void onAdFailedToLoad(AdError adError);

    void onAdShown(ILineItem lineItem);

    void onAdClicked(ILineItem lineItem);

    void onAdClosed(ILineItem lineItem);
}

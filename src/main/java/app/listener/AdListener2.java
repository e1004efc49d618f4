/*
 * Every callback carries the line item id, so one listener can serve several line items of an ad
 * unit and tells their reports apart only by that id.
 */
package app.listener;

import com.tornerel.ads.core.api.listener.AdError;

/**
 * What an adapter reports to the ad unit's loader; each call names the line item (its config id).
 */
public interface AdListener2 {

    void onAdLoaded(String lineItemId);

    void onAdFailedToLoad(String lineItemId, AdError adError);

    void onAdShown(String lineItemId);

    void onAdClicked(String lineItemId);

    void onAdClosed(String lineItemId);
}

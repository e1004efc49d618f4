/*
 * A line item reports either a response or a failure, and the failure carries the same AdError
 * type as the load callbacks.
 */
package app.listener;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.HeaderBiddingResponse;

/**
 * Bid results an adapter reports to the ad unit's loader, by line item config id.
 */
public interface HeaderBiddingListener2 {

    void onHeaderBiddingResponse(String lineItemId, HeaderBiddingResponse response);

    void onHeaderBiddingFailed(String lineItemId, AdError error);
}

/*
 * Result of a bid request: a HeaderBiddingResponse carrying its eCPM, or an AdError.
 */
package com.tornerel.ads.core.api.listener;

public interface HeaderBiddingListener {

    void onBidSuccess(HeaderBiddingResponse headerBiddingResponse);

    void onBidFailed(AdError error);
}

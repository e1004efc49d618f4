/*
 * Immutable pair set once in the constructor; networkResponse is kept as a plain Object and never
 * read here.
 */
package com.tornerel.ads.core.api.listener;

/**
 * A network's bid for a header-bidding line item: its price (eCPM) and the network's own response.
 */
public class HeaderBiddingResponse {

    private final double ecpm;
    private final Object networkResponse;

    public HeaderBiddingResponse(double ecpm, Object networkResponse) {
        this.ecpm = ecpm;
        this.networkResponse = networkResponse;
    }

    public double getECPM() {
        return ecpm;
    }

    public Object getNetworkResponse() {
        return networkResponse;
    }

    @Override
    public String toString() {
        // Only the price is printed; the network response is left out.
        return "eCPM: " + ecpm;
    }
}

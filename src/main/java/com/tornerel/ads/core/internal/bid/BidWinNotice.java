/*
 * Immutable record of a winning header bid, created with the Builder factory and passed to
 * notifyHeaderBiddingWin; the multi adapters forward it unchanged to their form.
 */
package com.tornerel.ads.core.internal.bid;

import com.tornerel.ads.core.api.listener.HeaderBiddingResponse;

/**
 * Tells a header-bidding line item that its bid won: when the auction picked it (BID) or when its
 * ad was shown (SHOW), with the price it beat.
 */
public class BidWinNotice {

    public enum WinType {
        BID, SHOW
    }

    private final WinType winType;
    private final HeaderBiddingResponse bidResponse;
    /**
     * Held as a double, unlike the loss notice's float winner price; it is 0.0 unless setBeatPrice
     * was called.
     */
    private final double beatPrice;

    private BidWinNotice(Builder builder) {
        winType = builder.winType;
        bidResponse = builder.bidResponse;
        beatPrice = builder.beatPrice;
    }

    /**
     * The win type must be given up front; the response and beat price are optional.
     */
    public static Builder Builder(WinType winType) {
        return new Builder(winType);
    }

    public WinType getWinType() {
        return winType;
    }

    public HeaderBiddingResponse getBidResponse() {
        return bidResponse;
    }

    public double getBeatPrice() {
        return beatPrice;
    }

    @Override
    public String toString() {
        // Formats all three fields; a null response prints as null.
        return "winType: " + winType + ", bidResponse: " + bidResponse + ", beatPrice: " + beatPrice;
    }

    public static class Builder {
        private final WinType winType;
        private HeaderBiddingResponse bidResponse;
        private double beatPrice;

        private Builder(WinType winType) {
            this.winType = winType;
        }

        public Builder setBidResponse(HeaderBiddingResponse bidResponse) {
            this.bidResponse = bidResponse;
            return this;
        }

        public Builder setBeatPrice(double beatPrice) {
            this.beatPrice = beatPrice;
            return this;
        }

        /**
         * Snapshots the builder's fields, so one builder can make several notices, each with its
         * own values.
         */
        public BidWinNotice build() {
            return new BidWinNotice(this);
        }
    }
}

/*
 * Immutable record of a lost header bid, built through Builder and handed to
 * notifyHeaderBiddingLoss on the losing line item's adapter.
 */
package com.tornerel.ads.core.internal.bid;

import com.tornerel.ads.core.api.listener.HeaderBiddingResponse;

/**
 * Tells a header-bidding line item that its bid lost, with the winner's price.
 */
public class BidLossNotice {

    /**
     * BID is the only loss reason defined.
     */
    public enum LossType {
        BID
    }

    private final LossType lossType;
    private final HeaderBiddingResponse bidResponse;
    /**
     * Stays 0 when setWinnerPrice was never called on the builder.
     */
    private final float winnerPrice;

    private BidLossNotice(Builder builder) {
        lossType = builder.lossType;
        bidResponse = builder.bidResponse;
        winnerPrice = builder.winnerPrice;
    }

    /**
     * Static factory named like the class; the loss type is the one required value, and the others
     * are optional setters.
     */
    public static Builder Builder(LossType lossType) {
        return new Builder(lossType);
    }

    public LossType getLossType() {
        return lossType;
    }

    public HeaderBiddingResponse getBidResponse() {
        return bidResponse;
    }

    public float getWinnerPrice() {
        return winnerPrice;
    }

    @Override
    public String toString() {
        return "lossType: " + lossType + ", bidResponse: " + bidResponse + ", winnerPrice: " + winnerPrice;
    }

    public static class Builder {
        private final LossType lossType;
        private HeaderBiddingResponse bidResponse;
        private float winnerPrice;

        private Builder(LossType lossType) {
            this.lossType = lossType;
        }

        public Builder setBidResponse(HeaderBiddingResponse bidResponse) {
            this.bidResponse = bidResponse;
            return this;
        }

        public Builder setWinnerPrice(float winnerPrice) {
            this.winnerPrice = winnerPrice;
            return this;
        }

        /**
         * Copies the builder's current values, so the builder can be reused and later changes do
         * not affect notices already built.
         */
        public BidLossNotice build() {
            return new BidLossNotice(this);
        }
    }
}

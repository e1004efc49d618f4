package com.mintegral.msdk.mtgbid.out;

import android.content.Context;

/** Stand-in for the Mintegral SDK (com.mintegral.msdk): a bid with its price and token. */
public class BidResponsed {

    private final String price;
    private final String bidToken;
    public boolean winNoticeSent;
    public boolean lossNoticeSent;

    public BidResponsed(String price, String bidToken) {
        this.price = price;
        this.bidToken = bidToken;
    }

    public String getPrice() {
        return price;
    }

    public String getBidToken() {
        return bidToken;
    }

    /**
     * Only sets a flag in this stub; Mintegral reports the win to its bidding server.
     */
    public void sendWinNotice(Context context) {
        winNoticeSent = true;
    }

    public void sendLossNotice(Context context) {
        lossNoticeSent = true;
    }
}

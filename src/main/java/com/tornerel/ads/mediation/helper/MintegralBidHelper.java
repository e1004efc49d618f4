/*
 * Bridges a Mintegral BidManager to the SDK's header-bidding listener: doHeaderBidding registers a
 * bid listener and starts the bid. A parsed price becomes a HeaderBiddingResponse after the
 * adapter's callback has kept the raw response. That kept response is later used to send the win
 * or loss notice.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;

import com.mintegral.msdk.mtgbid.out.BidListennning;
import com.mintegral.msdk.mtgbid.out.BidManager;
import com.mintegral.msdk.mtgbid.out.BidResponsed;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingResponse;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

/**
 * Runs a Mintegral bid for a header-bidding line item and sends the auction result back to
 * Mintegral.
 */
public class MintegralBidHelper {
    public static final String TAG = "MintegralBidHelper";

    public interface BidSuccessCallback {
        void onSuccess(BidResponsed bidResponsed);
    }

    /**
     * The bid price (in the unit the line item eCPM uses) goes to the header-bidding listener;
     * the adapter keeps the response for the load and the notices.
     */
    public static void doHeaderBidding(BidManager bidManager, final HeaderBiddingListener listener,
                                       final BidSuccessCallback callback) {
        // Without a BidManager, the listener fails at once with INVALID_REQUEST and no bid starts.
        if (bidManager == null) {
            listener.onBidFailed(AdError.INVALID_REQUEST().appendError("LineItem is not HeaderBidding"));
            return;
        }
        // The listener is set before bid() so that no result can arrive unheard.
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                LogUtil.d(TAG, "onFailed: " + msg);
                listener.onBidFailed(AdError.NO_FILL().appendError(msg));
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                double price;
                try {
                    // The price comes as text, so "1.25" gives 1.25; a null or non-numeric price
                    // is caught and reported as INTERNAL_ERROR without calling the callback.
                    price = Double.parseDouble(bidResponsed.getPrice());
                } catch (Exception | Error e) {
                    listener.onBidFailed(AdError.INTERNAL_ERROR().appendError("Invalid Bid Price: " + bidResponsed.getPrice()));
                    return;
                }
                LogUtil.d(TAG, "onSuccessed, price: " + price);
                // The callback runs before onBidSuccess, so the adapter already holds the response
                // when the auction learns of the bid.
                callback.onSuccess(bidResponsed);
                listener.onBidSuccess(new HeaderBiddingResponse(price, bidResponsed));
            }
        });
        bidManager.bid();
    }

    public static void sendWinNotice(Context context, BidResponsed bidResponsed, BidWinNotice notice) {
        if (bidResponsed != null) {
            LogUtil.d(TAG, "sendWinNotice: " + notice);
            // The notice object is only logged, and Mintegral gets just the context; a null
            // response sends nothing.
            bidResponsed.sendWinNotice(context);
        }
    }

    public static void sendLossNotice(Context context, BidResponsed bidResponsed, BidLossNotice notice) {
        if (bidResponsed != null) {
            LogUtil.d(TAG, "sendLossNotice: " + notice);
            bidResponsed.sendLossNotice(context);
        }
    }
}

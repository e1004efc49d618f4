/*
 * Answers one step of the chained sku detail query that BillingHelper.querySkuDetails starts. Each
 * response adds its details to a list shared by every listener in the chain. It then sends the
 * next request from the shared pending list with a new listener, or, when none is left, turns
 * everything gathered into a map from sku to price detail. The first non-OK response ends the
 * chain with Misc, and details gathered up to then are discarded.
 */
package license.billing;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.log.LogMessages;
import e.s.d.b.model.Transaction;

import java.util.HashMap;
import java.util.List;

public class MultipleSkuListener implements SkuDetailsResponseListener {

    public final BillingHelper billingManager;
    public final BillingHelper.ProductsCallback listener;
    /**
     * Shared by every listener in one chain, so each response adds to the details gathered by the
     * earlier ones.
     */
    public final List skuDetailsList;
    /**
     * Shared list of requests not yet sent; each response removes and sends the first one.
     */
    public final List pendingSkuQueries;

    public MultipleSkuListener(final BillingHelper manager,
                        final BillingHelper.ProductsCallback callback,
                        List skList,
                        List plQuery) {
        billingManager = manager;
        listener = callback;
        skuDetailsList = skList;
        pendingSkuQueries = plQuery;
    }

    @Override
    public void onSkuDetailsResponse(final BillingResult result, List<SkuDetails> list) {

        BillingHelper.BillingError pending_error = BillingHelper.BillingError.Misc;
        // The chain stops at the first failure; the callback gets Misc and any remaining requests
        // are not sent.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            listener.onError(pending_error);
            return;
        }
        BillingHelper.logger.debug(LogMessages.startBuilder("skuDetailsList :")
            .append(list.toString()).toString());
        skuDetailsList.addAll(list);

        if (pendingSkuQueries.size() > 0) {
            SkuDetailsParams pendingSkuQuery = (SkuDetailsParams) pendingSkuQueries.get(0);
            pendingSkuQueries.remove(0);

            BillingHelper manager = billingManager;
            List plQuery = pendingSkuQueries;
            List slInfo = skuDetailsList;
            BillingHelper.ProductsCallback callback = listener;
            // Read from the manager at each step, so a client cleared by disconnect mid-chain ends
            // the chain with Misc.
            final BillingClient iabHelper = manager.billingClient;
            BillingHelper.BillingError error = BillingHelper.BillingError.Misc;
            if (iabHelper == null) {
                callback.onError(error);
            } else {
                iabHelper.querySkuDetailsAsync(pendingSkuQuery, new MultipleSkuListener(manager, callback, slInfo, plQuery));
            }

        } else {

            BillingHelper.logger.debug(LogMessages.startBuilder("Get IAB SkuDetailInfos count: ")
                .append(skuDetailsList.size()).toString());

            HashMap<String, Transaction.Detail> detailsMap = new HashMap();

            // Each detail becomes a price in its currency code. The amount is converted from
            // micros with floating-point division, so 1990000 micros becomes 1.99.
            for (SkuDetails skuDetail : (List<SkuDetails>) skuDetailsList) {
                Transaction.Info info = new Transaction.Info();
                info.label = skuDetail.getPriceCurrencyCode();
                info.amount = (double) skuDetail.getPriceAmountMicros() / 1000000;
                Transaction.Detail detail = new Transaction.Detail(info, skuDetail);
                // Details without a sku are left out of the map; a sku that appears twice keeps
                // the later detail.
                if (!TextUtils.isEmpty(skuDetail.getSku())) {
                    detailsMap.put(skuDetail.getSku(), detail);
                }
            }

            // Called once per chain, after the last request has answered.
            listener.onSuccess(detailsMap);
        }
    }
}

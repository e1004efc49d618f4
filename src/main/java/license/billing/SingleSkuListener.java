/*
 * Answers a single-sku price query started by BillingHelper once setup succeeds. It takes the
 * first detail from an OK response, builds a price from its currency code and micros amount, and
 * returns it together with the sku and kind it was created with. Any failure reaches the callback
 * as Misc.
 */
package license.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.log.LogMessages;
import e.s.d.b.model.Transaction;

import java.util.List;

public class SingleSkuListener implements SkuDetailsResponseListener {

    /**
     * The callback parked by the caller of the single-price query.
     */
    public final BillingHelper.SinglePriceCallback listener;
    public final String productId;
    public final Transaction.Kind productType;

    /**
     * The manager argument is accepted but not stored.
     */
    public SingleSkuListener(final BillingHelper manager,
                      final BillingHelper.SinglePriceCallback callback,
                      final String sku,
                      final Transaction.Kind type) {
        this.listener = callback;
        productId = sku;
        productType = type;
    }

    @Override
    public void onSkuDetailsResponse(final BillingResult result, List<SkuDetails> skuDetailsList) {

        int responseCode = result.getResponseCode();
        BillingHelper.logger.debug(LogMessages.startBuilder("skuDetailsList :")
            .append(String.valueOf(skuDetailsList)).toString());
        // A non-OK code, a null list and an empty list are all reported the same way, as Misc;
        // only the first detail is used.
        SkuDetails skuDetails = responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0 ?
            skuDetailsList.get(0) : null;
        if (skuDetails == null) {
            this.listener.onError(BillingHelper.BillingError.Misc);
            return;
        }

        BillingHelper.logger.debug(LogMessages.startBuilder("Get InAppBilling SkuDetailInfo: ")
            .append(skuDetails.toString()).toString());
        Transaction.Info info = new Transaction.Info();
        info.label = skuDetails.getPriceCurrencyCode();
        info.amount = skuDetails.getPriceAmountMicros() / 1000000;
        // Echoes back the sku and kind given at construction, not the values read from the
        // response.
        this.listener.onSuccess(productId, productType, info);
    }
}

/*
 * Answers every call from memory, unlike Play Billing's BillingClient, which binds to the Play
 * Store app for products and purchases.
 */
package billing.standin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play's billing service, which this device does not have: the app's
 * BillingHelper builds it in place of the library's client. It connects, lists the products of its
 * small store catalogue with their prices, owns no purchases, and every purchase flow ends with the
 * user cancelling it. Answers come on the main looper, as the library's do.
 */
public class UnpaidBillingClient extends BillingClient {

    /** The store catalogue: product id, type, price in micros of USD, subscription period, trial. */
    private static final Object[][] CATALOGUE = {
            {"novice_gift_pack", SkuType.INAPP, 990000L, null, null},
            {"tip_pack_small", SkuType.INAPP, 990000L, null, null},
            {"tip_pack_big", SkuType.INAPP, 1990000L, null, null},
            {"paint_bucket_pack_small", SkuType.INAPP, 990000L, null, null},
            {"paint_bucket_pack_big", SkuType.INAPP, 1990000L, null, null},
            {"aldazo.subscription_1m_01", SkuType.SUBS, 4990000L, "P1M", "P3D"},
            {"aldazo.subscription_6m_01", SkuType.SUBS, 19990000L, "P6M", "P3D"},
            {"aldazo.subscription_1y_01", SkuType.SUBS, 29990000L, "P1Y", "P3D"},
    };

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private int state = ConnectionState.DISCONNECTED;

    public UnpaidBillingClient(Context context, PurchasesUpdatedListener listener) {
        this.purchasesListener = listener;
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    @Override
    public int getConnectionState() {
        return state;
    }

    @Override
    public boolean isReady() {
        return state == ConnectionState.CONNECTED;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        // Connects at once with no CONNECTING state, unlike the library's client, which stays
        // CONNECTING until the service binds.
        state = ConnectionState.CONNECTED;
        main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    @Override
    public void endConnection() {
        state = ConnectionState.CLOSED;
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        // Every feature is unsupported once ready; the library answers OK for those the Play Store
        // supports, such as subscriptions.
        return result(isReady() ? BillingResponseCode.FEATURE_NOT_SUPPORTED : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!isReady()) {
            main.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (Object[] product : CATALOGUE) {
            if (product[1].equals(params.getSkuType()) && params.getSkusList().contains((String) product[0])) {
                details.add(skuDetails(product));
            }
        }
        main.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details));
    }

    private static SkuDetails skuDetails(Object[] product) {
        try {
            long micros = (Long) product[2];
            // Prices are always in US dollars in the US format, so 1990000 micros gives $1.99; the
            // library gives the store's price in the user's currency.
            JSONObject json = new JSONObject()
                    .put("productId", product[0])
                    .put("type", product[1])
                    .put("title", product[0])
                    .put("description", product[0])
                    .put("price", String.format(java.util.Locale.US, "$%.2f", micros / 1000000.0))
                    .put("price_amount_micros", micros)
                    .put("price_currency_code", "USD");
            if (product[3] != null) {
                json.put("subscriptionPeriod", product[3]).put("freeTrialPeriod", product[4]);
            }
            return new SkuDetails(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** No purchase is ever owned here. */
    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!isReady()) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), new ArrayList<>());
    }

    @Override
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        Purchase.PurchasesResult purchases = queryPurchases(skuType);
        main.post(() -> listener.onQueryPurchasesResponse(purchases.getBillingResult(), Collections.emptyList()));
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        // Answers OK with an empty history even when not connected, where the library reports
        // SERVICE_DISCONNECTED.
        main.post(() -> listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), Collections.emptyList()));
    }

    /** The flow opens; the user then cancels it, so no purchase is made. */
    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        // No purchase screen opens; the activity and params are unused.
        main.post(() -> purchasesListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    @Override
    public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener listener) {
        main.post(() -> listener.onPriceChangeConfirmationResult(result(BillingResponseCode.ITEM_NOT_OWNED)));
    }

    /** Nothing is owned, so there is nothing to consume. */
    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        main.post(() -> listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken()));
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        main.post(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED)));
    }
}

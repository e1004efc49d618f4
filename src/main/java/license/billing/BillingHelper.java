/*
 * Wraps a billing client and keeps its connection state in state. startSetup moves state from
 * Inited to SettingUp, and to SetupSucceeded when the connection reports OK. At that point it
 * replays any single-price, multi-price, inventory or consume request that was parked in the
 * pending fields during the connection. queryPurchases and queryProductPrices fail at once in
 * SetupFailed or Disposed, park their request in Inited or SettingUp, and run directly after
 * success. launchPurchaseFlow stores a listener that purchaseListener later answers after checking
 * the purchase signature. While autoAcknowledge is set, unacknowledged purchases are acknowledged
 * on background threads.
 */
package license.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import app.core.ThinkLog;
import billing.standin.UnpaidBillingClient;
import app.core.ThemeHelper;

import e.s.d.b.model.Product;
import e.s.d.b.model.ProductType;
import e.s.d.b.model.Transaction;
import e.s.d.b.state.ClientConfig;
import e.s.d.b.state.PurchaseInventory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillingHelper
{
    public static final ThinkLog logger = ThinkLog.forTag(ThinkLog.xorDecode(""));

    /**
     * Holds the public key that verifyValidSignature checks purchase signatures against.
     */
    public ClientConfig billingConfig;
    public BillingClient billingClient;

    public enum SetupState { Inited, SettingUp, SetupFailed, SetupSucceeded, Disposed }
    /**
     * Volatile because it is written in the connection callback and read by whichever thread calls
     * the query methods.
     */
    public volatile SetupState state = SetupState.Inited;

    public Context appContext = null;

    // when call queryPrice() before setup component complete, will record current parameters, and query it after come state
    public String pendingSingleSku = null;
    /**
     * Product list parked by queryProductPrices while not set up; startSetup runs it once the
     * connection succeeds.
     */
    public List<Product> pendingMultipleSkus = null;
    public Transaction.Kind pendingSingleProductType = null;
    public SinglePriceCallback pendingSingleCallback = null;
    public ProductsCallback pendingMultipleCallback = null;
    /**
     * Inventory request parked by queryPurchases. A failed setup sends it onError; a successful
     * one serves it through loadOwnedPurchases and then clears it.
     */
    public InventoryCallback pendingQueryCallback = null;

    /**
     * A purchase and its callback waiting for consumePurchase. They are replayed only when both
     * are set, and cleared after the replay or by disconnect.
     */
    public Purchase pendingPurchase = null;
    public PriceQueryCallback pendingPurchaseCallback = null;

    /**
     * When true, tokens of unacknowledged purchases found by loadOwnedPurchases, and of newly
     * verified purchases, are acknowledged on new threads.
     */
    public boolean autoAcknowledge = true;

    /**
     * When null, startSetup skips the region check and connects straight away.
     */
    public String region;

    /**
     * Declares no methods, so it carries no result back from AcknowledgePurchaseTask.
     */
    public interface AckCallback {
    }

    /**
     * startSetup maps BILLING_UNAVAILABLE and SERVICE_UNAVAILABLE to their own values; every other
     * failure in this class reports Misc.
     */
    public enum BillingError { ServiceUnavailable, BillingUnavailable, Misc }

    /**
     * Uses the application context so the helper holds no shorter-lived context. purchaseListener
     * is a field initializer, which runs before this body, so it is already set when it is handed
     * to the client.
     */
    public BillingHelper(Context context, String base64PublicKey, String region) {
        appContext = context.getApplicationContext();

        billingConfig = new ClientConfig(context.getApplicationContext(), base64PublicKey);

        // Play is not on this device: a plain stand-in answers unpaid (see stubs/java/billing/standin)
        billingClient = new UnpaidBillingClient(context.getApplicationContext(), purchaseListener);

        state = SetupState.Inited;
        this.region = region;
    }

    /**
     * onSuccess receives one inventory built from the in-app purchase list and the subscription
     * purchase list.
     */
    public interface InventoryCallback {
        void onSuccess(PurchaseInventory inventory);
        void onError(BillingError error);
    }

    public interface ProductsCallback {
        void onSuccess(Map<String, Transaction.Detail> detailMap);
        void onError(BillingError error);
    }

    public interface SinglePriceCallback {
        void onSuccess(String sku, Transaction.Kind type, Transaction.Info info);
        void onError(BillingError error);
    }

    /**
     * Receives the outcome of consumePurchase: the purchase itself, and true only when the consume
     * response code was OK.
     */
    public interface PriceQueryCallback {
        void onConsumed(Purchase purchase, boolean success);
    }

    /**
     * onPurchaseError receives a billing response code: the code from the client, or ERROR when an
     * OK update carried an empty purchase list.
     */
    public interface PurchaseFinishedListener {
        void onPurchased(Purchase info);
        void onPurchaseError(int result);
    }

    /**
     * Does nothing once billingClient has been cleared by disconnect. The state is set to
     * SettingUp first, so query calls made during the connection are parked rather than failed.
     */
    public void startSetup() {
        if (null == billingClient) return;

        logger.debug("start IabHelper");

        state = SetupState.SettingUp;

        // With a non-null region that fails the support check, setup is marked failed and no
        // connection is attempted; later queries then fail at once with Misc.
        if(region != null) {
            PurchaseController.getInstance(appContext);
            boolean region_supported = !"".equalsIgnoreCase(region);
            if(region_supported == false) {
                logger.warn("Skip PlayBilling not supported region");
                state = SetupState.SetupFailed;
                return;
            }
        }

        try {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull final BillingResult billingResult) {
                    logger.info("Setup finished.");

                    int result = billingResult.getResponseCode();
                    // On a non-OK setup code, the parked single-price and inventory requests get
                    // the mapped error. For example, BILLING_UNAVAILABLE reaches them as
                    // BillingUnavailable, and any unlisted code as Misc.
                    if (result != BillingClient.BillingResponseCode.OK) {
                        logger.error("Problem setting up in-app billing: " + result);
                        state = SetupState.SetupFailed;
                        BillingError error  = BillingError.Misc;
                        if(result == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                            error = BillingError.BillingUnavailable;
                        } else if(result == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                            error = BillingError.ServiceUnavailable;
                        }
                        if (pendingSingleSku != null && pendingSingleCallback != null) {
                            pendingSingleCallback.onError(error);
                        }
                        if (pendingQueryCallback != null) {
                            pendingQueryCallback.onError(error);
                        }

                        return;
                    }
                    // The client may have been cleared by disconnect while the connection was
                    // pending; returning here leaves the state as disconnect set it.
                    if (null == billingClient) return;

                    // Set before the parked requests are replayed, so any query started from their
                    // callbacks runs directly instead of being parked again.
                    state = SetupState.SetupSucceeded;

                    if (pendingSingleSku != null && pendingSingleCallback != null) {
                        logger.debug("To Query Single Iab Product Price");

                        String sku = pendingSingleSku;
                        Transaction.Kind type = pendingSingleProductType;
                        SinglePriceCallback c = pendingSingleCallback;
                        BillingError billingerror = BillingError.Misc;

                        if (null == billingClient) {
                            c.onError(billingerror);
                        } else {

                            // Builds a one-sku query; ProSubs is queried as a subscription and
                            // every other kind as in-app. SingleSkuListener answers the parked
                            // callback.
                            List<String> skuList = new ArrayList<>();
                            String procType = BillingClient.SkuType.INAPP;
                            if (type == Transaction.Kind.ProSubs) {
                                procType = BillingClient.SkuType.SUBS;
                            }
                            skuList.add(sku);
                            SkuDetailsParams.Builder para = SkuDetailsParams.newBuilder();
                            para.setSkusList(skuList);
                            para.setType(procType);
                            billingClient.querySkuDetailsAsync(para.build(), new SingleSkuListener(BillingHelper.this, c, sku, type));
                        }
                        // Cleared after dispatch, so the parked single-price request is sent once.
                        pendingSingleSku = null;
                        pendingSingleProductType = null;
                        pendingSingleCallback = null;
                    }

                    if (pendingMultipleSkus != null && pendingMultipleCallback != null) {
                        logger.debug("To Query Multiple Iab Products Price");
                        // Hands the parked product list to the same chained query that
                        // queryProductPrices uses after setup.
                        querySkuDetails(pendingMultipleSkus, pendingMultipleCallback);
                    }
                    if (pendingQueryCallback != null) {
                        loadOwnedPurchases(pendingQueryCallback);
                        pendingQueryCallback = null;
                    }

                    // The parked consume runs only when both the purchase and its callback are
                    // present.
                    if (pendingPurchase != null && pendingPurchaseCallback != null) {
                        consumePurchase(pendingPurchase, pendingPurchaseCallback);
                        pendingPurchase = null;
                        pendingPurchaseCallback = null;
                    }
                }

                // A lost connection leaves state unchanged.
                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            // Any exception thrown while starting the connection marks setup failed, so later
            // queries fail with Misc instead of being parked.
            logger.errorWithException("IabHelper setup :", e);
            state = SetupState.SetupFailed;
        }
    }

    /**
     * Ends the connection and clears the client only when the client reports ready; in every case
     * it marks the helper Disposed and drops the parked single-price, inventory and consume
     * requests.
     */
    public void disconnect() {
        if(billingClient != null && billingClient.isReady() == true) {
            billingClient.endConnection();
            billingClient = null;
        }
        state = SetupState.Disposed;

        pendingSingleSku = null;
        pendingSingleProductType = null;
        pendingSingleCallback = null;
        pendingQueryCallback = null;

        pendingPurchase = null;
        pendingPurchaseCallback = null;
    }

    /**
     * Dispatches on state. Only one inventory request can be parked, so a second call before setup
     * finishes replaces the first callback.
     */
    public void queryPurchases(@NonNull final InventoryCallback callback) {
        if (state == SetupState.SetupFailed || state == SetupState.Disposed) {
            logger.error("queryPrice failed, mIabClientState: " + state);
            callback.onError(BillingError.Misc);
        } else if (state == SetupState.Inited || state == SetupState.SettingUp) {
            logger.debug("IabHelper is not setup, do query after setup complete");
            pendingQueryCallback = callback;
        } else if (state == SetupState.SetupSucceeded) {
            loadOwnedPurchases(callback);
        }
    }

    /**
     * Does not check state and uses billingClient directly, so it needs a connected client; the
     * outcome is passed through as true only for an OK response.
     */
    public final void consumePurchase(@NonNull final Purchase purchase, @NonNull final PriceQueryCallback callback) {

        final ConsumeParams consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.getPurchaseToken())
            .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(final BillingResult result, final String purchaseToken) {
                boolean success = (result.getResponseCode() == BillingClient.BillingResponseCode.OK);
                callback.onConsumed(purchase, success);
            }
        });
    }

    /**
     * Queries in-app and subscription purchases synchronously, and gathers the tokens of those not
     * yet acknowledged from both lists. The inventory is delivered first, then the tokens go to
     * one new PurchaseAcknowledger thread. For example, two in-app purchases with one
     * unacknowledged, plus one unacknowledged subscription, give two tokens and one thread.
     */
    public final void loadOwnedPurchases(@NonNull final InventoryCallback callback) {
        if (billingClient == null) {
            callback.onError(BillingError.Misc);
            return;
        }

        List<String> tokens = new ArrayList<String>();

        List<Purchase> purchaseList = new ArrayList<Purchase>();

        final Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        // A response code of 0 is OK. On any other code, or a null list, that kind is reported as
        // an empty list, and onSuccess is still called.
        if (result.getResponseCode() == 0 && result.getPurchasesList() != null) {
            purchaseList = result.getPurchasesList();
            for (final Purchase purchase : purchaseList)
                if (!purchase.isAcknowledged())
                    tokens.add(purchase.getPurchaseToken());
        }

        List<Purchase> subList = new ArrayList<Purchase>();

        final Purchase.PurchasesResult subResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (subResult.getResponseCode() == 0 && subResult.getPurchasesList() != null) {
            List<Purchase> subPurchases = subResult.getPurchasesList();
            for (final Purchase purchase : subPurchases)
                if (!purchase.isAcknowledged())
                    tokens.add(purchase.getPurchaseToken());
            subList = subPurchases;
        }

        callback.onSuccess(new PurchaseInventory(purchaseList, subList));

        if (autoAcknowledge && tokens.size() > 0) {
            Thread thread = new Thread(new PurchaseAcknowledger(this, tokens));
            thread.start();
        }
    }

    /**
     * Splits the products into in-app skus (ProductType.INAPP) and subscription skus (every other
     * type). It then builds two requests, in-app first and subscriptions second, even when one
     * list is empty. The first request is sent now; MultipleSkuListener sends the rest in turn and
     * fills the shared skuDetailsList. For example, product A of type INAPP and product B of type
     * SUBS lead to a request for [A], then one for [B], and finally a map holding both.
     */
    public final void querySkuDetails(
        @NonNull final List<Product> modelSkuIds, @NonNull final ProductsCallback callback)
    {
        List<String> primaryIds = new ArrayList<>();
        List<String> subIds = new ArrayList<>();

        for (Product product : modelSkuIds) {
            if (product.getType() == ProductType.INAPP) {
                primaryIds.add(product.sku);
            } else {
                subIds.add(product.sku);
            }
        }

        final List productRequests = new ArrayList<SkuDetailsParams>();
        final List<SkuDetails> skuDetailsList = new ArrayList<SkuDetails>();

        SkuDetailsParams.Builder para = SkuDetailsParams.newBuilder();
        para.setSkusList(primaryIds);
        para.setType(BillingClient.SkuType.INAPP);
        productRequests.add(para.build());

        para = SkuDetailsParams.newBuilder();
        para.setSkusList(subIds);
        para.setType(BillingClient.SkuType.SUBS);
        productRequests.add(para.build());

        // A separate copy that MultipleSkuListener consumes from the front, one request per
        // response.
        List<SkuDetailsParams> pendingSkuQueries = new ArrayList<>(productRequests);
        if (pendingSkuQueries.size() > 0) {
            SkuDetailsParams pendingSkuQuery = pendingSkuQueries.get(0);
            pendingSkuQueries.remove(0);

            final BillingClient iabHelper = billingClient;
            BillingError error = BillingError.Misc;
            // billingClient is null after disconnect; the caller then gets Misc and no request is
            // sent.
            if (iabHelper == null) {
                callback.onError(error);
            } else {
                iabHelper.querySkuDetailsAsync(pendingSkuQuery, new MultipleSkuListener(
                    BillingHelper.this, callback, skuDetailsList, pendingSkuQueries));
            }
        }
    }

    /**
     * Same state dispatch as queryPurchases. Parking overwrites any product list and callback
     * parked earlier.
     */
    public void queryProductPrices(@NonNull final List<Product> modelSkuIds, @NonNull final ProductsCallback callback) {
        if (state == SetupState.SetupFailed || state == SetupState.Disposed) {
            logger.error("queryPrice failed, mIabClientState: " + state);
            callback.onError(BillingError.Misc);
        } else if (state == SetupState.Inited || state == SetupState.SettingUp) {
            logger.debug("IabHelper is not setup, do query Multiple Iab Products after setup complete");
            pendingMultipleSkus = modelSkuIds;
            pendingMultipleCallback = callback;
        } else if (state == SetupState.SetupSucceeded) {
            querySkuDetails(modelSkuIds, callback);
        }
    }

    /**
     * Stores the listener before launching, because the purchase result arrives later through
     * purchaseListener. Only one listener is held, so a second launch replaces the first. An
     * immediate non-OK launch code is reported to the listener, which is then cleared.
     */
    public void launchPurchaseFlow(Activity activity, @NonNull final Transaction.Detail detailValue, PurchaseFinishedListener callback) {
        purchaseCallback = callback;
        BillingFlowParams purchaseFlowParams = BillingFlowParams.newBuilder().setSkuDetails(detailValue.details).build();
        int responseCode = billingClient.launchBillingFlow(activity, purchaseFlowParams).getResponseCode();

        logger.debug("Play pay result : " + responseCode);
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            callback.onPurchaseError(responseCode);
            purchaseCallback = null;
        }
    }

    public PurchaseFinishedListener purchaseCallback;

    /**
     * Given to the billing client in the constructor. It answers the listener stored by
     * launchPurchaseFlow and clears it after each answer, so updates that arrive with no stored
     * listener are ignored.
     */
    public PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(final BillingResult result, @Nullable final List<Purchase> purchases) {

            final int responseCode = result.getResponseCode();
            logger.debug("PurchasesUpdatedListener responseCode: " + responseCode);
            if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                // Only the first purchase in the update is used; an OK update with an empty list
                // is reported as ERROR.
                Purchase item = purchases.size() > 0 ? purchases.get(0) : null;

                if (purchaseCallback != null) {
                    if (item!= null) {
                        // A purchase goes to onPurchased only when its JSON matches its signature;
                        // a mismatch is logged and reported with the update's response code.
                        if (verifyValidSignature(item.getOriginalJson(), item.getSignature())) {
                            purchaseCallback.onPurchased(item);
                            // The acknowledgement runs on a new thread after the listener has been
                            // told about the purchase.
                            if (autoAcknowledge) {
                                String pToken = item.getPurchaseToken();
                                AcknowledgePurchaseTask task = new AcknowledgePurchaseTask(BillingHelper.this, pToken, new AckCallback() {
                                });
                                Thread thread = new Thread(task);
                                thread.start();
                            }
                        } else {
                            logger.error("Got a purchase: " + item + "; but signature is bad. Skipping...");
                            purchaseCallback.onPurchaseError(responseCode);
                        }
                    } else {
                        purchaseCallback.onPurchaseError(BillingClient.BillingResponseCode.ERROR);
                    }
                    purchaseCallback = null;
                }
            } else {
                // A non-OK code, or an OK code with a null list, is passed through as an error.
                if (purchaseCallback != null) {
                    purchaseCallback.onPurchaseError(responseCode);
                    purchaseCallback = null;
                }

            }
        }
    };

    /**
     * Throws when no public key is configured. The check itself is done by
     * ThemeHelper.verifySignature with that key. An IOException from it is logged and counts as an
     * invalid signature.
     */
    boolean verifyValidSignature(String originalJson, String signature) {
        if (TextUtils.isEmpty(this.billingConfig.key)) {
            throw new RuntimeException("Your app's public key is invalid");
        }

        try {
            boolean bool = ThemeHelper.verifySignature(this.billingConfig.key, originalJson, signature);
            return bool;
        } catch (IOException e) {
            Log.e("BillingManager", "Got an exception trying to validate a purchase: " + e);
        }
        return false;
    }
}

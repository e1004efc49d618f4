/*
 * Handles the app side of purchases: parsing the server's product list, tracking completed orders
 * and querying a Play subscription's state. Product JSON goes through parseProductList, which
 * calls parseProductItem for each item and gathers the results into InventoryData.
 * trackUserPurchase and QueryUserPurchaseTask both call BillingApiClient for their network work.
 * The first only records a tracked flag in "PurchaseProfile". The second hands the returned
 * ProSubsLicense to the upgrade presenter and view, saving it through LicenseManager when it is
 * active.
 */
package license.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.core.ThinkLog;
import app.core.PreferenceStorage;
import e.s.a.task.TrackedAsyncTask;
import e.s.d.b.exception.BillingException;
import e.s.d.b.model.Duration;
import e.s.d.b.model.InAppProduct;
import e.s.d.b.model.InventoryData;
import e.s.d.b.model.PaymentMethod;
import e.s.d.b.model.Product;
import e.s.d.b.model.ProSubsLicense;
import e.s.d.b.model.SubscriptionProduct;
import app.license.activity.iab.IabBaseCallback;
import app.license.activity.view.IabUpgradeView;

import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseController {
    public static final ThinkLog log = ThinkLog.forTag("ThinkPurchaseController");

    public static PurchaseController instance;

    public PreferenceStorage purchaseProfile;
    public Context context;

    public BillingApiClient billingClient;

    /**
     * Only the first caller's context builds the instance; building it also creates the
     * BillingApiClient singleton with that context if it does not exist yet.
     */
    public static PurchaseController getInstance(Context context) {
        if (instance == null) {
            synchronized (PurchaseController.class) {
                if (instance == null) {
                    instance = new PurchaseController(context);
                }
            }
        }
        return instance;
    }

    public PurchaseController(Context context) {
        this.context = context.getApplicationContext();

        this.purchaseProfile = new PreferenceStorage("PurchaseProfile");
        billingClient = BillingApiClient.getInstance(this.context);
    }

    /**
     * Returns null instead of throwing when a required key is missing, a subscription period does
     * not parse, or the JSON is malformed, so callers just skip the item.
     */
    public static Product parseProductItem(JSONObject productItemJSONObject) {
        try {
            // Parse basic values
            String iabItemType = productItemJSONObject.getString("iab_item_type");
            String skuId = productItemJSONObject.getString("product_item_id");
            // The discount_percent value, or 0 when absent, is what gets passed to both product
            // constructors.
            double originalPrice = productItemJSONObject.optDouble("discount_percent", 0);

            // The type match ignores case, and any type other than "subs" becomes an in-app
            // product.
            if (!"subs".equalsIgnoreCase(iabItemType)) {
                InAppProduct inAppProduct = new InAppProduct(skuId, originalPrice);
                return inAppProduct;

            } else {
                // Is subs
                String periodString = productItemJSONObject.getString("subscription_period").trim();
                Duration period = Duration.parse(periodString);
                if (period == null) {
                    return null;
                }

                // Parse subscription product specific values
                SubscriptionProduct subscriptionProduct = new SubscriptionProduct(skuId, period, originalPrice);
                // free_trial_days is required only when support_free_trial is true. If it is
                // missing then, the whole item returns null rather than a product without a trial.
                if (productItemJSONObject.optBoolean("support_free_trial")) {
                    subscriptionProduct.freeTrial = true;
                    subscriptionProduct.trialDays = productItemJSONObject.getInt("free_trial_days");
                }

                return subscriptionProduct;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null if the root is not JSON or lacks iab_product_items or recommended_iab_item_id;
     * items that parse to null are left out of the list.
     */
    public static InventoryData parseProductList(String jsonString) {
        List<Product> convertedProducts = new ArrayList<>();
        int recommendedItemPosition = 0;

        try {
            JSONObject inventoryJSONObject = new JSONObject(jsonString);
            JSONArray productItemsJSONArray = inventoryJSONObject.getJSONArray("iab_product_items");

            String recommendedProductItemId = inventoryJSONObject.getString("recommended_iab_item_id");

            for (int i = 0; i < productItemsJSONArray.length(); i++) {
                JSONObject productItemJSONObject = productItemsJSONArray.getJSONObject(i);

                Product product = parseProductItem(productItemJSONObject);
                if (product != null) {
                    convertedProducts.add(product);

                    // Remember the index of the recommended item.
                    if (!TextUtils.isEmpty(recommendedProductItemId) &&
                        product.sku.equalsIgnoreCase(recommendedProductItemId)) {
                        // The stored position is the index i in the JSON array. It stays 0 when
                        // nothing matches, and if several items match, the last one wins; for
                        // example, items A, B, C with C recommended give position 2.
                        recommendedItemPosition = i;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return new InventoryData(convertedProducts, recommendedItemPosition);
    }

    /**
     * The flag is kept in "PurchaseProfile"; trackUserPurchase only ever sets it true, after a
     * successful track.
     */
    public void setPurchaseTracked(boolean purchaseTracked) {
        purchaseProfile.putBoolean(context, "is_user_purchase_tracked", purchaseTracked);
    }

    public void trackUserPurchase(@NonNull final String productId, @NonNull final PaymentMethod paymentMethod, @NonNull final String orderId, @NonNull final String transactionKey, final String deviceLabel, final TrackListener listener) {
        // Starts a new plain thread for each call, because trackPurchase blocks on the network;
        // the advertising ID is also fetched on this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // deviceUUID is passed as null and the advertising ID as adId; a false result
                    // leaves the tracked flag as it was.
                    boolean tracked = billingClient.trackPurchase(productId, paymentMethod, orderId, transactionKey, null, GoogleAdIdUtils.getAdvertisingId(context));
                    if (tracked) {
                        setPurchaseTracked(true);
                    }

                    // The listener is only checked for null: its presence decides whether the
                    // outcome is logged, and it is never called.
                    if (listener != null) {
                        LicenseUpgradePresenter.logger.error("====> Track user purchase success");
                    }

                } catch (BillingException e) {
                    log.errorWithException("Failed to track purchase with error ", e);
                    if (listener != null) {
                        LicenseUpgradePresenter.logger.error("====> Track user purchase failed");
                    }
                } catch (IOException e) {
                    log.errorWithException("failed to track purchase for network io error ", e);
                    if (listener != null) {
                        LicenseUpgradePresenter.logger.error("====> Track user purchase failed");
                    }
                }
            }
        }).start();
    }

    public interface TrackListener {
    }

    /**
     * Declares no methods. QueryUserPurchaseTask.onResult casts its listener to IabBaseCallback,
     * so a listener of any other type fails there with ClassCastException.
     */
    public interface QueryListener {
    }

    /**
     * Queries one subscription through BillingApiClient and lets the listener's presenter and view
     * react to the answer. The caller sets the listener field after construction; if it stays
     * null, the result is dropped.
     */
    public static class QueryUserPurchaseTask extends TrackedAsyncTask {
        @SuppressLint("StaticFieldLeak")
        public Context context;
        public String packageName;
        public String subscriptionProductId;
        public String purchaseToken;

        public QueryListener listener;

        public QueryUserPurchaseTask(Context context, String packageName, String subscriptionProductId, String purchaseToken) {
            super();
            this.context = context.getApplicationContext();
            this.packageName = packageName;
            this.subscriptionProductId = subscriptionProductId;
            this.purchaseToken = purchaseToken;
        }

        @Override
        public void onStart() {
        }

        @Override
        public Object runInBackground(Object[] params) {
            try {
                // querySubscription is a blocking @WorkerThread call; BillingException and
                // IOException are logged and give null, the same result as empty parameters.
                return BillingApiClient.getInstance(context).querySubscription(packageName, subscriptionProductId, purchaseToken, GoogleAdIdUtils.getAdvertisingId(context));
            } catch (BillingException e) {
                log.logThrowable(e);
            } catch (IOException e) {
                log.logThrowable(e);
            }
            return null;
        }

        @Override
        public void onResult(Object result) {
            ProSubsLicense proSubsLicense = (ProSubsLicense) result;
            QueryListener listener = this.listener;
            if (listener != null) {
                // A null result, from an error or from empty parameters, only ends the view's
                // query handling.
                if (proSubsLicense == null) {
                    IabBaseCallback queryListener = (IabBaseCallback) listener;
                    LicenseUpgradePresenter.logger.error("====> Query user purchase failed");
                    queryListener.view.endHandlingIabSubPurchaseQuery();
                } else {
                    IabBaseCallback queryListener = (IabBaseCallback) listener;
                    LicenseUpgradePresenter.logger.debug("====> Query user purchase Success");
                    LicenseUpgradePresenter presenter = queryListener.presenter;
                    IabUpgradeView view = (IabUpgradeView) presenter.view;
                    // With no view attached, the answer is dropped and nothing is saved.
                    if (view != null) {
                        // autoRenewing holds the server's is_active and cancelled holds its
                        // is_paused. An active subscription is saved before the view shows the
                        // upgrade, and a paused one shows the paused notice for its sku. Any other
                        // state reports an already purchased licence without saving.
                        if (proSubsLicense.autoRenewing) {
                            presenter.licenseManager.saveLicense(proSubsLicense);
                            view.endHandlingIabSubPurchaseQuery();
                            view.showProLicenseUpgraded();
                        } else if (proSubsLicense.cancelled) {
                            view.endHandlingIabSubPurchaseQuery();
                            view.showProLicensePaused(proSubsLicense.sku);
                        } else {
                            LicenseUpgradePresenter.logger.error("Pro subs is invalid now");
                            view.endHandlingIabSubPurchaseQuery();
                            view.showAlreadyPurchasedIabLicense();
                        }
                    }
                }
            }
        }


    }
}

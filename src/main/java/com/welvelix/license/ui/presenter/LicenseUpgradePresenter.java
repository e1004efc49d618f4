/*
 * Drives the Pro upgrade screen: it loads the purchasable items and their prices, starts Play
 * billing flows for subscriptions or one-time purchases, and restores earlier purchases by
 * querying the user's Play inventory. onTakeView must run before anything else, because it creates
 * the license manager, order store, billing helper and handler that every other method reads. A
 * purchase that is found or completed is stored as order info in the order store's profile and
 * reported through trackUserPurchase. One-time purchases are then turned into a saved Pro license,
 * while subscriptions are handed to a background query task. Each entry point re-reads the
 * attached view and stops silently when it is null, so results that arrive after the view detaches
 * are dropped.
 */
package com.welvelix.license.ui.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.welvelix.license.ui.activity.LicenseUpgradeActivity;

import app.core.ThinkLog;
import app.core.AsyncTaskRunner;
import app.core.ThemeHelper;
import app.remoteconfig.JsonObjectReader;
import app.remoteconfig.RemoteConfigController;
import app.remoteconfig.DefaultRemoteConfigController;
import app.tracking.EasyTracker;
import app.common.core.ui.mvp.presenter.BasePresenter;
import app.common.core.ui.mvp.view.BaseView;
import app.files.DeviceUtils;
import license.billing.BillingHelper;
import license.billing.LicenseManager;
import license.billing.PurchaseController;
import e.s.d.b.state.PurchaseInventory;
import e.s.d.b.model.InventoryData;
import e.s.d.b.model.License;
import e.s.d.b.model.LicenseType;
import e.s.d.b.model.PaymentMethod;
import e.s.d.b.model.ProLifetimeLicense;
import e.s.d.b.model.Product;
import e.s.d.b.model.Source;
import e.s.d.b.model.Status;
import e.s.d.b.model.Transaction;
import app.license.activity.view.IabUpgradeView;
import app.license.activity.view.LicenseUpgradeView;
import app.license.activity.iab.IabBaseCallback;
import app.license.activity.iab.InAppPurchaseCallback;
import app.license.activity.iab.NoOpBillingCallback;
import app.license.activity.iab.InventoryCallback;
import app.license.activity.iab.SkuDetailsCallback;
import app.license.activity.iab.SkuLoadErrorCallback;
import app.license.activity.iab.SubscriptionPurchaseCallback;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the upgrade activity; the view it holds is always cast to IabUpgradeView, and
 * payment methods additionally cast it to LicenseUpgradeActivity to launch billing.
 */
public class LicenseUpgradePresenter extends BasePresenter implements LicenseUpgradeView {

    /**
     * Shared static logger, also used by the anonymous callbacks below.
     */
    public static final ThinkLog logger = ThinkLog.forTag("LicenseUpgradePresenter");
    /**
     * Set in onTakeView; used to read the current license and to save a newly granted Pro license.
     */
    public LicenseManager licenseManager;
    /**
     * Set in onTakeView; holds the purchase profile and context used to persist order info, and
     * reports purchases to the tracking backend.
     */
    public PurchaseController proOrderStore;
    /**
     * Created and set up in onTakeView and disconnected in onDestroy; every purchase query, price
     * query and billing flow goes through it.
     */
    public BillingHelper billingHelper;
    /**
     * Created in onTakeView; used only to post delayed restore results on the dialog path of
     * setProgressVisible.
     */
    public Handler handler;

    /**
     * handle iab pro in app purchase
     */
    public static void handleIabProInAppPurchaseInfo(final LicenseUpgradePresenter self, Purchase purchase) {
        // Only the first SKU of the purchase is used, so a purchase covering several SKUs is
        // recorded under its first one.
        final String orderId = purchase.getOrderId();
        final String iabProductItemId = purchase.getSkus().get(0);
        final String paymentId = purchase.getPurchaseToken();

        // If the order id, SKU or token is empty, the method returns before anything is stored, so
        // no order info is saved and no license is granted.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        if (TextUtils.isEmpty(iabProductItemId)) {
            return;
        }

        if (TextUtils.isEmpty(paymentId)) {
            return;
        }

        // save backup value first
        self.proOrderStore.purchaseProfile.setString(self.proOrderStore.context, "backup_pro_inapp_iab_order_info", iabProductItemId + "|" + paymentId);
        // The backup entry above is written before this JSON, so it survives even if building the
        // JSON throws; a JSONException is only logged, and the license is still granted
        // afterwards.
        JSONObject orderInfo = new JSONObject();
        try {
            orderInfo.put("order_id", orderId);
            orderInfo.put("iab_product_item_id", iabProductItemId);
            orderInfo.put("payment_id", paymentId);
            self.proOrderStore.purchaseProfile.setString(self.proOrderStore.context, "pro_inapp_order_info", orderInfo.toString());
        } catch (JSONException e) {
            PurchaseController.log.logThrowable(e);
        }

        // track user purchase info (Google order Id) first, then upgrade to Pro
        self.proOrderStore.setPurchaseTracked(false);

        // In-app purchases pass a null callback, so the license grant below does not wait for this
        // tracking call.
        self.proOrderStore.trackUserPurchase(ThemeHelper.getPlanId(),
                PaymentMethod.PlayInapp, orderId, paymentId, null, null);

        // The license is saved before the view check, so Pro is granted even when no view is
        // attached to receive the message.
        ProLifetimeLicense license = LicenseManager.createLicense(Source.PLAY_PRO_IAB, Status.OK);
        self.licenseManager.saveLicense(license);
        
        IabUpgradeView view = (IabUpgradeView) self.view;
        if (view == null) {
            return;
        }
        
        view.showProLicenseUpgraded();
    }

    /**
     * Unlike the in-app path, no license is saved here; the outcome is left to the background
     * purchase query, whose listener is an IabBaseCallback holding this view.
     */
    public static void handleIabProSubPurchaseInfo(final LicenseUpgradePresenter self, Purchase purchase) {
        logger.debug("====> handleIabProSubPurchaseInfo " + purchase.getOriginalJson());
        final String orderId = purchase.getOrderId();
        final String iabProductItemId = purchase.getSkus().get(0);
        final String paymentId = purchase.getPurchaseToken();

        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        if (TextUtils.isEmpty(iabProductItemId)) {
            return;
        }

        if (TextUtils.isEmpty(paymentId)) {
            return;
        }

        // The view is checked before anything is persisted, so when the view has detached, the
        // subscription's order info is neither saved nor tracked.
        IabUpgradeView view = (IabUpgradeView) self.view;
        if (view == null) {
            return;
        }

        view.showHandlingIabSubPurchaseQuery("querying_iab_sub_item");

        // save backup value first
        self.proOrderStore.purchaseProfile.setString(self.proOrderStore.context, "backup_pro_subs_order_info", iabProductItemId + "|" + paymentId);
        JSONObject orderInfo = new JSONObject();
        try {
            orderInfo.put("order_id", orderId);
            orderInfo.put("iab_product_item_id", iabProductItemId);
            orderInfo.put("payment_id", paymentId);
            self.proOrderStore.purchaseProfile.setString(self.proOrderStore.context, "pro_inapp_order_info", orderInfo.toString());
        } catch (JSONException e) {
            PurchaseController.log.logThrowable(e);
        }

        // track user purchase info (Google order Id) first
        self.proOrderStore.setPurchaseTracked(false);

        // Tracking here gets a NoOpBillingCallback instead of the null used on the in-app path.
        self.proOrderStore.trackUserPurchase(ThemeHelper.getPlanId(),
                PaymentMethod.PlaySubs, orderId, paymentId, null, new NoOpBillingCallback(self));

        // then query the subscription purchase in the background
        PurchaseController store = self.proOrderStore;
        String packageName = purchase.getPackageName();
        String sku = purchase.getSkus().get(0);
        String purchaseToken = purchase.getPurchaseToken();
        IabBaseCallback queryCallback = new IabBaseCallback(self, view);
        // The query is given the package name, SKU and token of this same purchase, which were
        // already checked as non-empty above.
        PurchaseController.QueryUserPurchaseTask task = new PurchaseController.QueryUserPurchaseTask(store.context, packageName, sku, purchaseToken);
        // The listener is set before the task is started, so a fast result cannot arrive with no
        // listener attached.
        task.listener = queryCallback;
        AsyncTaskRunner.executeTask(task, new Void[0]);
    }

    @Override
    public void setProgressVisible(final boolean bDialog) {
        IabUpgradeView view = (IabUpgradeView) this.view;
        if (view == null) {
            return;
        }

        // The network check runs before the query, so an offline device gets a message and no
        // billing call is made.
        if (!DeviceUtils.isNetworkAvailable(view.getContext())) {
            view.showNoNetworkMessage();
            return;
        }

        if (bDialog) {
            EasyTracker.getInstance().trackEvent("click_restore_pro_button", null);
            view.showLoadingForRestoreIabPro("waiting_for_restore_pro");
        }

        // Recorded before the query starts, so the two-second minimum counts the query time
        // itself.
        final long startTime = SystemClock.elapsedRealtime();
        this.billingHelper.queryPurchases(new BillingHelper.InventoryCallback() {

            // keeps the restore loading visible for at least 2 seconds
            public final long remainingDelayMillis() {
                // With an elapsed time of 500 ms this returns 1500 and the result is posted 1.5 s
                // later; with 2500 ms it returns 0 and the result is posted at once.
                long duration = SystemClock.elapsedRealtime() - startTime;
                return (duration < 2000) ? 2000 - duration : 0;
            }

            @Override
            public void onSuccess(final PurchaseInventory inventory) {
                IabUpgradeView view = (IabUpgradeView) LicenseUpgradePresenter.this.view;
                if (view == null) {
                    return;
                }

                if (bDialog) {
                    long delayMillis = remainingDelayMillis();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            IabUpgradeView view = (IabUpgradeView) LicenseUpgradePresenter.this.view;
                            if (view == null) {
                                return;
                            }

                            view.endLoadingForRestoreIabPro();

                            // Loading is ended before this check, so a null inventory still closes
                            // the dialog, only without showing any message.
                            if (inventory == null) {
                                logger.debug("user inventory should not be null");
                                return;
                            }

                            // One-time purchases take priority over subscriptions, and only the
                            // first entry of each list is examined.
                            List<Purchase> inventoryPurchases = inventory.inAppPurchases;
                            if (inventoryPurchases != null && inventoryPurchases.size() > 0) {
                                logger.debug("====> go to handleIabProInAppPurchaseInfo");
                                Purchase purchase = inventoryPurchases.get(0);
                                handleIabProInAppPurchaseInfo(LicenseUpgradePresenter.this, purchase);
                                return;
                            }

                            List<Purchase> subsPurchases = inventory.subsPurchases;
                            if (subsPurchases != null && subsPurchases.size() > 0) {
                                logger.debug("====> go to SubsPurchases check handleIabProSubPurchaseInfo");
                                Purchase purchase = subsPurchases.get(0);
                                handleIabProSubPurchaseInfo(LicenseUpgradePresenter.this, purchase);
                                return;
                            }

                            // Reached only when both purchase lists are null or empty.
                            view.showNoProPurchasedMessage();
                        }
                    }, delayMillis);
                } else {
                    // Silent path: if no purchase is found, no message is shown.
                    List<Purchase> inventoryPurchases = inventory.inAppPurchases;
                    if (inventoryPurchases != null && inventoryPurchases.size() > 0) {
                        logger.debug("====> go to handleIabProInAppPurchaseInfo");
                        Purchase purchase = inventoryPurchases.get(0);
                        handleIabProInAppPurchaseInfo(LicenseUpgradePresenter.this, purchase);
                        return;
                    }

                    List<Purchase> subsPurchases = inventory.subsPurchases;
                    if (subsPurchases != null && subsPurchases.size() > 0) {
                        logger.debug("====> go to SubsPurchases check handleIabProSubPurchaseInfo");
                        Purchase purchase = subsPurchases.get(0);
                        handleIabProSubPurchaseInfo(LicenseUpgradePresenter.this, purchase);
                    }
                }
            }

            @Override
            public void onError(final BillingHelper.BillingError error) {
                logger.debug("failed to get user inventory");
                // When bDialog is false, an error is only logged and the view is not told
                // anything.
                if (bDialog) {
                    long delayMillis = remainingDelayMillis();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            IabUpgradeView view = (IabUpgradeView) LicenseUpgradePresenter.this.view;
                            if (view == null) {
                                return;
                            }

                            view.endLoadingForRestoreIabPro();
                            // ServiceUnavailable gets its own Play-services message; every other
                            // billing error falls back to the generic billing-unavailable message.
                            if (error == BillingHelper.BillingError.ServiceUnavailable) {
                                view.showPlayServiceUnavailable();
                            } else {
                                view.showBillingServiceUnavailable();
                            }
                        }
                    }, delayMillis);
                }
            }
        });
    }

    /**
     * Entry point after the SKUs have been loaded; it sends a ProSubs transaction to the
     * subscription flow and every other kind to the one-time purchase flow.
     */
    public void startPurchase(final Transaction transaction) {
        IabUpgradeView view = (IabUpgradeView) this.view;
        if (view == null) {
            return;
        }
        
        if (transaction == null) {
            logger.error("Sku is not loaded, load sku before start purchase!");
            return;
        }
        
        if (transaction.kind == Transaction.Kind.ProSubs) {
            payForIabProSub(view, transaction);
        } else {
            payForIabProInapp(view, transaction);
        }
    }

    private void payForIabProSub(IabUpgradeView view, Transaction transaction) {
        if (view == null) {
            return;
        }
        
        // google play pay logic
        EasyTracker.getInstance().trackEvent("iab_sub_pay_click", EasyTracker.ParameterMaps.createSingleValueMap("start_pay"));

        // A user who already holds a Pro license is not charged again; the view is simply
        // refreshed to the upgraded state.
        License license = licenseManager.loadLicense();
        if (license != null && LicenseType.isPro(license.getType())) {
            logger.debug("License has already been Pro, skip the purchase action and refresh ui");
            view.showProLicenseUpgraded();
            return;
        }

        // The transaction's orderId field holds the product id being bought here and is used only
        // for logging.
        String iabSubProduct = transaction.orderId;
        logger.debug("Play pay for the iabSubProduct: " + iabSubProduct);

        HashMap<String, String> payStartParams = new HashMap<>();
        payStartParams.put("where", "from_upgrade_sub");
        EasyTracker.getInstance().trackEvent("iab_sub_pay_start", payStartParams);
        HashMap<String, String> checkoutParams = new HashMap<>();
        checkoutParams.put("where", "from_upgrade_sub");
        EasyTracker.getInstance().trackEvent("begin_checkout", checkoutParams);

        BillingHelper billingHelper = this.billingHelper;
        LicenseUpgradeActivity activity = (LicenseUpgradeActivity) view;
        Transaction.Detail detail = transaction.detail;
        SubscriptionPurchaseCallback purchaseCallback = new SubscriptionPurchaseCallback(this);
        // The callback is registered on the helper before launching, so the helper can deliver the
        // result; on a failed launch it is reported once and then cleared, so a stale callback is
        // not reused.
        billingHelper.purchaseCallback = purchaseCallback;
        BillingFlowParams.Builder paramsBuilder = BillingFlowParams.newBuilder();
        SkuDetails skuDetails = detail.details;
        ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
        skuDetailsList.add(skuDetails);
        // Only the single SKU built from this transaction is passed to the billing flow.
        paramsBuilder.setSkuDetails(skuDetailsList.get(0));
        BillingFlowParams flowParams = paramsBuilder.build();
        BillingResult payResult = billingHelper.billingClient.launchBillingFlow(activity, flowParams);
        BillingHelper.logger.debug("Play pay result : " + payResult.getResponseCode());
        int responseCode = payResult.getResponseCode();
        // A response code of 0 is the Play Billing OK code; any other code means the flow never
        // opened and is reported as a purchase error immediately.
        if (responseCode != 0) {
            purchaseCallback.onPurchaseError(responseCode);
            billingHelper.purchaseCallback = null;
        }
    }

    /**
     * Same Pro check as the subscription path, but here the pay-click event is tracked only after
     * that check passes, and launching and result handling are left to launchPurchaseFlow with an
     * InAppPurchaseCallback.
     */
    private void payForIabProInapp(IabUpgradeView view, Transaction transaction) {
        if (view == null) {
            return;
        }

        // google play pay logic
        License license = licenseManager.loadLicense();
        if (license != null && LicenseType.isPro(license.getType())) {
            logger.debug("License has already been Pro, skip the purchase action and refresh ui");
            view.showProLicenseUpgraded();
            return;
        }

        String iabProduct = transaction.orderId;
        logger.debug("Play pay for the iabProduct: " + iabProduct);

        EasyTracker.getInstance().trackEvent("iab_inapp_pay_click", EasyTracker.ParameterMaps.createSingleValueMap("start_pay"));

        HashMap<String, String> payStartParams = new HashMap<>();
        payStartParams.put("where", "from_upgrade_pro");
        EasyTracker.getInstance().trackEvent("iab_inapp_pay_start", payStartParams);
        HashMap<String, String> checkoutParams = new HashMap<>();
        checkoutParams.put("where", "from_upgrade_pro");
        EasyTracker.getInstance().trackEvent("begin_checkout", checkoutParams);

        this.billingHelper.launchPurchaseFlow((LicenseUpgradeActivity) view, transaction.detail, new InAppPurchaseCallback(LicenseUpgradePresenter.this));
    }

    @Override
    public void showProduct(final Transaction transaction) {
        IabUpgradeView view = (IabUpgradeView) this.view;
        if (view == null) {
            return;
        }

        if (!DeviceUtils.isNetworkAvailable(view.getContext())) {
            view.showNoNetworkMessage();
            return;
        }

        EasyTracker.getInstance().trackEvent("click_upgrade_button",
                EasyTracker.ParameterMaps.createSingleValueMap("start_purchase_iab_pro"));

        // The click is tracked before this check, so it is counted even when the SKUs have not
        // loaded yet.
        if (transaction == null) { // sku is not loaded
            return;
        }

        view = (IabUpgradeView) this.view;
        if (view == null) {
            return;
        }

        // show purchasing
        view.showLoadingForIabPurchase("waiting_for_purchase_iab");
        final long startTime = SystemClock.elapsedRealtime();
        this.billingHelper.queryPurchases(new InventoryCallback(this, startTime, transaction));
    }
    
    @Override
    public void showPaymentOptions(PromotionType type) {
        IabUpgradeView view = (IabUpgradeView) this.view;
        if (view == null) {
            return;
        }

        if (LicenseManager.getInstance(view.getContext()).isProOrTestDevice()) {
            view.showAsProLicenseUpgradedMode();
            return;
        }

        // start query
        view.showLoadingIabPrice("waiting_for_purchase_iab");

        // product items per promotion type, from remote config or the built-in default
        String iabItemInfoList = null;
        // If ThemeHelper is not initialized, iabItemInfoList stays null and is passed to
        // parseProductList as null.
        if (ThemeHelper.isInitialized()) {
            // Only the ALL key is ever filled, so every other PromotionType gets null from this
            // map.
            HashMap<PromotionType, String> abValues = new HashMap<>();
            RemoteConfigController remoteConfigController = DefaultRemoteConfigController.getInstance();
            JsonObjectReader productItems = remoteConfigController.getRawJSONObject(remoteConfigController.createKey("com_PlayIabProductItems"), null);
            // The remote config value is used when present; otherwise a built-in JSON is used that
            // lists three subscription items of different periods with a free trial and marks one
            // of them as recommended.
            abValues.put(PromotionType.ALL,
                    productItems == null
                    ? "{\n            \"iab_product_items\": [\n                {\n                    \"iab_item_type\": \"subs\",\n                    \"product_item_id\": \"aldazo.subscription_1m_01\",\n                    \"subscription_period\": \"1m\",\n                    \"support_free_trial\": true,\n                    \"free_trial_days\": 3\n                },\n                {\n                    \"iab_item_type\": \"subs\",\n                    \"product_item_id\": \"aldazo.subscription_6m_01\",\n                    \"subscription_period\": \"6m\",\n                    \"support_free_trial\": true,\n                    \"free_trial_days\": 3,\n                    \"discount_percent\": 0.8\n                },\n                {\n                    \"iab_item_type\": \"subs\",\n                    \"product_item_id\": \"aldazo.subscription_1y_01\",\n                    \"subscription_period\": \"1y\",\n                    \"support_free_trial\": true,\n                    \"free_trial_days\": 3,\n                    \"discount_percent\": 0.5\n                }\n            ],\n            \"recommended_iab_item_id\": \"aldazo.subscription_1y_01\"\n        }"
                    : productItems.toString());
            iabItemInfoList = abValues.get(type);
        }
        final InventoryData iabInventory = PurchaseController.parseProductList(iabItemInfoList);
        SkuLoadErrorCallback iabLoadSkuCb = new SkuLoadErrorCallback(this);
        if (iabInventory == null) {
            iabLoadSkuCb.onSkuLoadFailed(new IllegalStateException("iabItemInfoListSummary should not be null"));
            return;
        }
        final List<Product> skuIds = iabInventory.products;
        // The list version is passed on as a tag to the success callback together with the product
        // map.
        final int tag = iabInventory.version;
        if (skuIds == null || skuIds.isEmpty()) {
            iabLoadSkuCb.onSkuLoadFailed(new IllegalStateException("iab product info list should not be empty"));
            return;
        }
        // showPrice
        HashMap<String, Product> skuKeyList = new LinkedHashMap<>();
        for (Product productItem : skuIds) {
            skuKeyList.put(productItem.sku, productItem);
        }
        SkuDetailsCallback iabLoadSkuSuccessCb = new SkuDetailsCallback(this, iabLoadSkuCb, skuKeyList, tag);
        this.billingHelper.queryProductPrices(skuIds, iabLoadSkuSuccessCb);
    }

    @Override
    public void onTakeView(BaseView view) {
        IabUpgradeView iabUpgradeView = (IabUpgradeView) view;
        this.licenseManager = LicenseManager.getInstance(iabUpgradeView.getContext());
        this.proOrderStore = PurchaseController.getInstance(iabUpgradeView.getContext());

        //initBillingHelper
        this.billingHelper = new BillingHelper(iabUpgradeView.getContext(),
                ThemeHelper.getPublicKey(), ThemeHelper.getAccountId());

        // start setup
        this.billingHelper.startSetup();

        // A no-argument Handler binds to the looper of the thread calling onTakeView, and the
        // delayed restore results run on that thread.
        this.handler = new Handler();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always reports the activity result as handled, without looking at it.
        return true;
    }

    @Override
    public void onDestroy() {
        // A failure while disconnecting is logged rather than thrown, so it cannot break teardown.
        try {
            this.billingHelper.disconnect();
        } catch (Exception e) {
            logger.logThrowable(e);
        }
    }

    public interface Callback {
    }

    public interface SkuLoadListener {
    }

    /**
     * Only ALL has an item list in showPaymentOptions; the other types find no entry.
     */
    public enum PromotionType {
        ALL,
        PROMOTION,
        CHRISTMAS,
        SPRING_FESTIVAL
    }
    
}

/*
 * Connects store actions to a BillingHelper that is created and set up when a view is attached,
 * and disconnected on destroy. Each action is forwarded to the helper: price queries, purchase
 * queries, launching a purchase flow, and consuming a purchase. Every action does nothing until
 * onTakeView has created the helper. Consuming a purchase depends on the helper's setup state: it
 * fails at once, waits for setup, or runs now.
 */
package com.rennonix.aldazo.main.ui.presenter;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import app.common.core.ui.mvp.presenter.BasePresenter;
import app.common.core.ui.mvp.view.BaseView;
import app.view.contract.ActivityContextView;
import app.view.contract.PictureSelectView;
import app.core.ThemeHelper;
import app.core.ThinkLog;
import com.android.billingclient.api.Purchase;
import app.log.LogMessages;
import license.billing.BillingHelper;
import e.s.d.b.model.Product;
import e.s.d.b.model.Transaction;

import java.util.List;

public class StorePresenter extends BasePresenter implements PictureSelectView {
    public static final ThinkLog LOG = ThinkLog.forTag("StorePresenter");

    public BillingHelper billingHelper;

    @Override
    public void onDestroy() {
        // Any exception from disconnecting is logged rather than thrown, including the
        // NullPointerException raised when onTakeView never ran.
        try {
            billingHelper.disconnect();
        } catch (Exception e) {
            LOG.logThrowable(e);
        }
    }

    @Override
    public void onTakeView(BaseView baseView) {
        ActivityContextView contextView = (ActivityContextView) baseView;

        Context context = contextView.getContext();

        // startSetup is called right after construction, so the helper starts in a setting-up
        // state that later actions have to handle.
        billingHelper = new BillingHelper(context, ThemeHelper.getPublicKey(), ThemeHelper.getPublicKey());

        billingHelper.startSetup();
    }

    @Override
    public void showCategoryList(@NonNull List<Product> skuList, @NonNull BillingHelper.ProductsCallback productsCallback) {
        if (billingHelper != null) {
            billingHelper.queryProductPrices(skuList, productsCallback);
        }
    }

    @Override
    public void showPicSelection(@NonNull Purchase inventoryQuery, @NonNull BillingHelper.PriceQueryCallback callback) {
        if (billingHelper != null) {
            BillingHelper.SetupState setupState = billingHelper.state;
            // After a failed setup or disposal, the callback runs at once with a null result and
            // false.
            if (setupState == BillingHelper.SetupState.SetupFailed || setupState == BillingHelper.SetupState.Disposed) {
                BillingHelper.logger.error(LogMessages.startBuilder("queryPrice failed, mIabClientState: ").append(billingHelper.state).toString());
                callback.onConsumed(null, false);

            } else {

                BillingHelper.SetupState setupState1 = billingHelper.state;
                // While setup has not finished, the purchase and callback are stored for after
                // setup. Only one is held, so a second call in this state replaces the first.
                if (setupState1 == BillingHelper.SetupState.Inited || setupState1 == BillingHelper.SetupState.SettingUp) {
                    BillingHelper.logger.debug("IabHelper is not setup, do query after setup complete");
                    billingHelper.pendingPurchase = inventoryQuery;
                    billingHelper.pendingPurchaseCallback = callback;
                } else if (setupState1 == BillingHelper.SetupState.SetupSucceeded) {
                    // Other states not listed here do nothing and never call the callback.
                    billingHelper.consumePurchase(inventoryQuery, callback);
                }
            }
        }
    }

    @Override
    public void showSelectionFailure(@NonNull BillingHelper.InventoryCallback inventoryCallback) {
        if (billingHelper != null) {
            billingHelper.queryPurchases(inventoryCallback);
        }
    }

    @Override
    public void showDownloadDialog(@NonNull Activity activity, @NonNull final Transaction.Detail detail, @NonNull BillingHelper.PurchaseFinishedListener purchaseFinishedListener) {
        if (billingHelper != null) {
            billingHelper.launchPurchaseFlow(activity, detail, purchaseFinishedListener);
        }
    }
}

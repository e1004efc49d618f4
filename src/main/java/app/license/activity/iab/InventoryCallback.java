/*
 * Handles the inventory query that comes before a purchase. After an error it reports which
 * service is unavailable. After success it either reuses an existing purchase of the requested
 * kind or starts a new purchase of product. Both paths post their UI work on the presenter's
 * handler, delayed by remainingDelayMillis, so the loading state ends no sooner than two seconds
 * after startTimeMillis. Each posted runnable reads the view again, because the view may detach
 * during the delay.
 */
package app.license.activity.iab;

import android.os.SystemClock;

import com.android.billingclient.api.Purchase;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import app.license.activity.view.IabUpgradeView;
import license.billing.BillingHelper;
import e.s.d.b.model.Transaction;
import e.s.d.b.state.PurchaseInventory;

import java.util.List;

public class InventoryCallback implements BillingHelper.InventoryCallback {
    public final LicenseUpgradePresenter presenter;
    /**
     * Must come from SystemClock.elapsedRealtime, because remainingDelayMillis subtracts it from
     * that clock.
     */
    public final long startTimeMillis;
    public final Transaction product;

    public InventoryCallback(LicenseUpgradePresenter presenter, long startTimeMillis, Transaction product) {
        this.presenter = presenter;
        this.startTimeMillis = startTimeMillis;
        this.product = product;
    }

    @Override
    public void onError(final BillingHelper.BillingError error) {
        LicenseUpgradePresenter.logger.debug("failed to get user inventory");
        long delayMillis = this.remainingDelayMillis();
        presenter.handler.postDelayed(new Runnable() {
            public void run() {
                IabUpgradeView view = (IabUpgradeView) presenter.view;
                if(view == null) {
                    return;
                }

                view.endLoadingForIabPurchase();
                // ServiceUnavailable shows the Play-service message, and every other BillingError
                // shows the billing-service message.
                if(error == BillingHelper.BillingError.ServiceUnavailable) {
                    view.showPlayServiceUnavailable();
                } else {
                    view.showBillingServiceUnavailable();
                }

            }
        }, delayMillis);
    }

    @Override
    public void onSuccess(final PurchaseInventory inventory) {
        if((IabUpgradeView) presenter.view == null) {
            return;
        }

        long delayMillis = this.remainingDelayMillis();
        presenter.handler.postDelayed(new Runnable() {
            public void run() {
                IabUpgradeView view = (IabUpgradeView) presenter.view;
                if (view == null) {
                    return;
                }

                view.endLoadingForIabPurchase();
                if (inventory == null) {
                    LicenseUpgradePresenter.logger.debug("user inventory should not be null");
                } else {
                    List<Purchase> inAppPurchases = inventory.inAppPurchases;
                    List<Purchase> subsPurchases = inventory.subsPurchases;
                    // Only the first existing purchase in the matching list is handled. For a kind
                    // other than ProInApp or ProSubs, the only effect is ending the loading state
                    // above.
                    if (product.kind == Transaction.Kind.ProInApp) {
                        if (inAppPurchases != null && inAppPurchases.size() > 0) {
                            LicenseUpgradePresenter.handleIabProInAppPurchaseInfo(
                                    presenter,
                                    inAppPurchases.get(0)
                            );
                        } else {
                            presenter.startPurchase(product);
                        }
                    } else if (product.kind == Transaction.Kind.ProSubs) {
                        if (subsPurchases != null && subsPurchases.size() > 0) {
                            LicenseUpgradePresenter.handleIabProSubPurchaseInfo(
                                    presenter,
                                    subsPurchases.get(0)
                            );
                        } else {
                            presenter.startPurchase(product);
                        }
                    }
                }
            }
        }, delayMillis);
    }

    // Keeps the loading state visible for at least 2 seconds since the start time
    public final long remainingDelayMillis() {
        long duration = SystemClock.elapsedRealtime() - this.startTimeMillis;
        // For example, 500 ms after the start the delay is 1500 ms. At 2000 ms or later it is 0
        // and the runnable is posted at once.
        return duration < 2000L ? 2000L - duration : 0L;
    }
}

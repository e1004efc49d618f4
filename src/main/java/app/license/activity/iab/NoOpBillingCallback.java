/*
 * Fills the purchase tracking listener role with no behaviour. The presenter passed to the
 * constructor is ignored and not stored.
 */
package app.license.activity.iab;

import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import license.billing.PurchaseController;

public class NoOpBillingCallback implements PurchaseController.TrackListener {
    public NoOpBillingCallback(LicenseUpgradePresenter presenter) {
    }
}

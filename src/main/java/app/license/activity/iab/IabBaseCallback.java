/*
 * Keeps the upgrade presenter and view given at construction as a purchase query listener and adds
 * no behaviour of its own.
 */
package app.license.activity.iab;

import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import app.license.activity.view.IabUpgradeView;
import license.billing.PurchaseController;

public class IabBaseCallback implements PurchaseController.QueryListener {
    public final LicenseUpgradePresenter presenter;
    public final IabUpgradeView view;

    public IabBaseCallback(LicenseUpgradePresenter presenter, IabUpgradeView view) {
        this.presenter = presenter;
        this.view = view;
    }
}

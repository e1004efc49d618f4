/*
 * Extends Presenter and declares calls to toggle progress, show payment options for a promotion
 * type, handle activity results and show a single product.
 */
package app.license.activity.view;

import android.content.Intent;

import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import app.common.core.ui.mvp.presenter.Presenter;
import e.s.d.b.model.Transaction;

public interface LicenseUpgradeView extends Presenter {
    void setProgressVisible(boolean isShow);
    void showPaymentOptions(LicenseUpgradePresenter.PromotionType promotionType);
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
    void showProduct(Transaction transactionItem);
}

/*
 * Declares the calls that the upgrade presenter and billing callbacks make on the screen. Each
 * loading state (price load, purchase, restore, subscription query) has a show and end pair, and
 * outcomes and errors have one-shot messages.
 */
package app.license.activity.view;

import android.content.Context;

import androidx.annotation.NonNull;

import app.common.core.ui.mvp.view.BaseView;
import e.s.d.b.model.Transaction;

import java.util.List;

public interface IabUpgradeView extends BaseView {
    /**
     * The callbacks use this context to resolve the pay_failed string resource.
     */
    Context getContext();

    void showAsProLicenseUpgradedMode();

    void showNoNetworkMessage();

    void showLoadIabProSkuFailedMessage();

    void showLoadingForIabPurchase(String message);

    void showAlreadyPurchasedIabLicense();

    void showPaymentFailed(String message);

    void showLoadingIabPrice(String message);

    /**
     * resultCode receives the requestId that SkuDetailsCallback was created with.
     */
    void showIabItemsSkuList(List<Transaction> itemInfos, int resultCode);

    void endHandlingIabSubPurchaseQuery();

    void showHandlingIabSubPurchaseQuery(String message);

    void endLoadingIabPriceInfo();

    void showProLicensePaused(@NonNull String dailyBillDetailPageUrl);

    void endLoadingForIabPurchase();

    void showPlayServiceUnavailable();

    void showBillingServiceUnavailable();

    void showNoProPurchasedMessage();

    void showProLicenseUpgraded();

    void showLoadingForRestoreIabPro(String message);

    void endLoadingForRestoreIabPro();
}

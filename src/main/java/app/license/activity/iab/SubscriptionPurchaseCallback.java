/*
 * Receives the outcome of a subscription purchase flow, mirroring the in-app callback with
 * subscription event names. A completed purchase logs one completion event, then is accepted only
 * if its JSON, first SKU and signature are all non-empty. An accepted purchase goes to
 * handleIabProSubPurchaseInfo, and a rejected one shows the payment-failed message. Errors are
 * turned into view messages by code and tracked as a failed result.
 */
package app.license.activity.iab;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.welvelix.license.R;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import app.tracking.EasyTracker;
import app.license.activity.view.IabUpgradeView;
import license.billing.BillingHelper;

import java.util.HashMap;
import java.util.Map;

public class SubscriptionPurchaseCallback implements BillingHelper.PurchaseFinishedListener {
    public final LicenseUpgradePresenter presenter;

    public SubscriptionPurchaseCallback(LicenseUpgradePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPurchased(Purchase subscribeInventory) {
        // With no view attached, the result is dropped, analytics included.
        IabUpgradeView view = (IabUpgradeView) presenter.view;
        if (view == null) {
            return;
        }

        EasyTracker tracker = EasyTracker.getInstance();
        Map<String, String> eventAttrs = new HashMap();
        eventAttrs.put("where", "from_upgrade_sub");
        tracker.trackEvent("iab_sub_pay_complete", eventAttrs);
        String changedProductId;
        String purchaseData = subscribeInventory.getOriginalJson();
        // get(0) requires at least one SKU on the purchase, and later SKUs are not checked.
        changedProductId = subscribeInventory.getSkus().get(0);
        String signature = subscribeInventory.getSignature();
        if (TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(changedProductId) || TextUtils.isEmpty(signature)) {
            tracker = EasyTracker.getInstance();
            eventAttrs = new HashMap();
            eventAttrs.put("result", "failure");
            eventAttrs.put("reason", "invalid_pay_info");
            tracker.trackEvent("iab_sub_pay_result", eventAttrs);
            Context context = view.getContext();
            view.showPaymentFailed(context.getString(R.string.pay_failed));
        } else {
            tracker = EasyTracker.getInstance();
            eventAttrs = new HashMap();
            eventAttrs.put("result", "success");
            tracker.trackEvent("iab_sub_pay_result", eventAttrs);
            LicenseUpgradePresenter.logger.debug("======> IAB SUB PAY SUCCESSFULLY");
            LicenseUpgradePresenter.handleIabProSubPurchaseInfo(presenter, subscribeInventory);
        }
    }

    @Override
    public void onPurchaseError(int errorCode) {
        IabUpgradeView view = (IabUpgradeView) presenter.view;
        if (view == null) {
            return;
        }

        // Same mapping as the in-app callback: 7 shows the already-purchased message, 1 shows no
        // message, and other codes show pay_failed with the code in brackets. Every case is still
        // tracked.
        if (errorCode == 7) {
            view.showAlreadyPurchasedIabLicense();
        } else if (errorCode != 1) {
            view.showPaymentFailed(view.getContext().getString(R.string.pay_failed) + " (" + errorCode + ")");
        }

        EasyTracker tracker = EasyTracker.getInstance();
        Map<String, String> eventAttrs = new HashMap();
        eventAttrs.put("result", "failure");
        eventAttrs.put("reason", String.valueOf(errorCode));
        tracker.trackEvent("iab_sub_pay_result", eventAttrs);
    }
}

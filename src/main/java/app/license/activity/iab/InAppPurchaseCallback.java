/*
 * Receives the outcome of a one-time purchase flow, records analytics and routes the result to the
 * presenter or the view. On success it logs two completion events, then accepts the purchase only
 * if its JSON, first SKU and signature are all non-empty. An accepted purchase goes to
 * handleIabProInAppPurchaseInfo, and a rejected one shows the payment-failed message. Errors are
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

public class InAppPurchaseCallback implements BillingHelper.PurchaseFinishedListener {
    public final LicenseUpgradePresenter presenter;

    public InAppPurchaseCallback(LicenseUpgradePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPurchased(Purchase transaction) {
        // With no view attached, the result is dropped entirely, including every analytics event
        // below.
        IabUpgradeView view = (IabUpgradeView) presenter.view;
        if (view == null) {
            return;
        }

        EasyTracker tracker = EasyTracker.getInstance();
        Map<String, String> eventAttrs = new HashMap();
        eventAttrs.put("where", "from_upgrade_pro");
        tracker.trackEvent("iab_inapp_pay_complete", eventAttrs);
        tracker = EasyTracker.getInstance();
        eventAttrs = new HashMap();
        eventAttrs.put("where", "from_upgrade_pro");
        tracker.trackEvent("iab_pay_complete", eventAttrs);
        String changedProductId;
        String purchaseData = transaction.getOriginalJson();
        // get(0) requires the purchase to carry at least one SKU, and any later SKUs are not
        // checked.
        changedProductId = transaction.getSkus().get(0);
        String dataSignature = transaction.getSignature();
        if (TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(changedProductId) || TextUtils.isEmpty(dataSignature)) {
            tracker = EasyTracker.getInstance();
            eventAttrs = new HashMap();
            eventAttrs.put("result", "failure");
            eventAttrs.put("reason", "invalid_pay_info");
            tracker.trackEvent("iab_inapp_pay_result", eventAttrs);
            Context context = view.getContext();
            view.showPaymentFailed(context.getString(R.string.pay_failed));
        } else {
            tracker = EasyTracker.getInstance();
            eventAttrs = new HashMap();
            eventAttrs.put("result", "success");
            tracker.trackEvent("iab_inapp_pay_result", eventAttrs);
            LicenseUpgradePresenter.handleIabProInAppPurchaseInfo(presenter, transaction);
        }
    }

    @Override
    public void onPurchaseError(int errorCode) {
        IabUpgradeView view = (IabUpgradeView) presenter.view;
        if (view == null) {
            return;
        }

        // Code 7 shows the already-purchased message and code 1 shows no message. Any other code
        // shows pay_failed with the code appended, so code 3 gives the pay_failed text followed by
        // " (3)". Every case is still tracked below.
        if (errorCode == 7) {
            view.showAlreadyPurchasedIabLicense();
        } else if (errorCode != 1) {
            view.showPaymentFailed(view.getContext().getString(R.string.pay_failed) + " (" + errorCode + ")");
        }

        EasyTracker tracker = EasyTracker.getInstance();
        Map<String, String> eventAttrs = new HashMap();
        eventAttrs.put("result", "failure");
        eventAttrs.put("reason", String.valueOf(errorCode));
        tracker.trackEvent("iab_inapp_pay_result", eventAttrs);
    }
}

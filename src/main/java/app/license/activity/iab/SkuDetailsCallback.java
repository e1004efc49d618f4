/*
 * Turns the store's price details into Transaction items for the upgrade view, then decides
 * whether to hide the presenter's progress indicator. skuMap supplies local product definitions
 * keyed by store product id. Each is matched to its returned price detail, typed as a subscription
 * or a lifetime in-app item, and collected in skuMap iteration order. Errors and an empty result
 * go to callback's onSkuLoadFailed, which requires callback to be a SkuLoadErrorCallback. After
 * the list is shown, progress stays visible only when the stored license is Pro or a stored in-app
 * order record parses.
 */
package app.license.activity.iab;

import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import app.core.ErrorReporter;
import app.license.activity.view.IabUpgradeView;
import license.billing.BillingHelper;
import license.billing.PurchaseController;
import e.s.d.b.model.Duration;
import e.s.d.b.model.InAppProduct;
import e.s.d.b.model.License;
import e.s.d.b.model.LicenseType;
import e.s.d.b.model.Product;
import e.s.d.b.model.Receipt;
import e.s.d.b.model.SubscriptionProduct;
import e.s.d.b.model.Transaction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetailsCallback implements BillingHelper.ProductsCallback {
    public final LicenseUpgradePresenter presenter;
    public final LicenseUpgradePresenter.SkuLoadListener callback;
    /**
     * Raw map from store product id (String) to local Product; its keys are the ids looked up in
     * the price result.
     */
    public final Map skuMap;
    /**
     * Passed unchanged to showIabItemsSkuList, so the view can tell which request a list belongs
     * to.
     */
    public final int requestId;

    public SkuDetailsCallback(LicenseUpgradePresenter presenter,
                              LicenseUpgradePresenter.SkuLoadListener callback,
                              Map skuMap, int requestId) {
        this.presenter = presenter;
        this.callback = callback;
        this.skuMap = skuMap;
        this.requestId = requestId;
    }

    @Override
    public void onError(BillingHelper.BillingError error) {
        Throwable e = new Exception("BillingError : " + error.name());
        ((SkuLoadErrorCallback) callback).onSkuLoadFailed((Exception) e);
    }

    @Override
    public void onSuccess(Map<String, Transaction.Detail> prices) {
        if(prices.size() == 0) {
            Throwable e = new Exception("empty sku PriceInfos");
            ((SkuLoadErrorCallback) callback).onSkuLoadFailed((Exception) e);
        } else {
            ArrayList skuPriceInfos = new ArrayList();
            Iterator it = skuMap.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String iabProductId = (String) entry.getKey();
                Product localProduct = (Product) entry.getValue();
                // A product missing from the price result is logged and reported along with the
                // ids that did come back. It is then left out of the list, and the rest of the
                // load goes on.
                Transaction.Detail priceInfo = prices.get(iabProductId);
                if (priceInfo == null) {
                    LicenseUpgradePresenter.logger.error("Get null priceInfo from iabProductId: " + iabProductId);
                    StringBuilder responseSkuListBuilder = new StringBuilder();
                    Iterator iterator = prices.keySet().iterator();

                    while(iterator.hasNext()) {
                        String responseSku = (String) iterator.next();
                        // Each returned id is followed by a comma, so ids "a" and "b" give "a,b,".
                        responseSkuListBuilder.append(responseSku);
                        responseSkuListBuilder.append(",");
                    }

                    ErrorReporter.getInstance().report(new IllegalStateException("Get null priceInfo from iabProductId: " + iabProductId + ", responseId: " + responseSkuListBuilder));
                    continue;
                }

                Transaction skuPriceInfo = null;
                // A SubscriptionProduct becomes a ProSubs item with its period. An InAppProduct
                // becomes a ProInApp item with a lifetime duration of 0.
                if (localProduct instanceof SubscriptionProduct) {
                    skuPriceInfo = new Transaction(Transaction.Kind.ProSubs, iabProductId, priceInfo);
                    SubscriptionProduct subscribeIabProduct = (SubscriptionProduct) localProduct;
                    skuPriceInfo.duration = subscribeIabProduct.period;
                    // For a free trial, restored is set and retryCount takes the product's
                    // trialDays.
                    if (subscribeIabProduct.freeTrial) {
                        skuPriceInfo.restored = true;
                        skuPriceInfo.retryCount = subscribeIabProduct.trialDays;
                    }
                } else if (localProduct instanceof InAppProduct) {
                    skuPriceInfo = new Transaction(Transaction.Kind.ProInApp, iabProductId, priceInfo);
                    skuPriceInfo.duration = new Duration(0, Duration.Unit.LIFETIME);
                }

                // The local price overrides amount only when it is above 0.001. A price of 0 or
                // 0.0005 leaves amount as the Transaction constructor set it.
                if (skuPriceInfo != null && localProduct.price > 0.001D) {
                    skuPriceInfo.amount = localProduct.price;
                }

                skuPriceInfos.add(skuPriceInfo);
            }

            // The view is reached through the SkuLoadErrorCallback's presenter, not the presenter
            // field. With no view attached, the list is built but not shown.
            IabUpgradeView view = (IabUpgradeView) ((SkuLoadErrorCallback) callback).presenter.view;
            if (view != null) {
                view.endLoadingIabPriceInfo();
                view.showIabItemsSkuList(skuPriceInfos, requestId);
            }

            // Nothing more to do when the license is Pro or a stored in-app order exists
            License license = presenter.licenseManager.loadLicense();
            if (license != null) {
                if (LicenseType.isPro(license.getType())) {
                    return;
                }
                PurchaseController purchaseController = presenter.proOrderStore;
                // The stored order is parsed as JSON with order_id, iab_product_item_id and
                // payment_id. A missing key or malformed text throws JSONException and leaves
                // receipt null, so the code falls through to hiding progress.
                String orderInfo = purchaseController.purchaseProfile.getString(purchaseController.context, "pro_inapp_order_info", null);
                Receipt receipt = null;
                if (orderInfo != null) {
                    try {
                        JSONObject object = new JSONObject(orderInfo);
                        String orderId = object.getString("order_id");
                        String iabProductItemId = object.getString("iab_product_item_id");
                        String paymentId = object.getString("payment_id");
                        receipt = new Receipt();
                        receipt.sku = iabProductItemId;
                        receipt.orderId = orderId;
                        receipt.token = paymentId;
                    } catch (JSONException e) {
                        PurchaseController.log.logThrowable(e);
                    }
                }
                if (receipt != null) {
                    return;
                }
            }
            // Reached when no license loads, or when the license is not Pro and no stored order
            // parsed.
            presenter.setProgressVisible(false);
        }
    }
}

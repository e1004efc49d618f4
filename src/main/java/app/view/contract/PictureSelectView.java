/*
 * Presenter contract that ties picture selection to billing. Each method pairs its input with a
 * BillingHelper callback or listener type. The inputs are a Play Billing purchase, an activity
 * with a transaction detail, or a product list; the failure method takes only a callback.
 */
package app.view.contract;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.List;

import app.common.core.ui.mvp.presenter.Presenter;
import license.billing.BillingHelper;
import e.s.d.b.model.Product;
import e.s.d.b.model.Transaction;

public interface PictureSelectView extends Presenter {
    void showPicSelection(@NonNull com.android.billingclient.api.Purchase query, @NonNull BillingHelper.PriceQueryCallback callback);

    void showSelectionFailure(@NonNull BillingHelper.InventoryCallback callback);

    void showDownloadDialog(@NonNull Activity activity, @NonNull Transaction.Detail detail, @NonNull BillingHelper.PurchaseFinishedListener listener);

    void showCategoryList(@NonNull List<Product> categoryList, @NonNull BillingHelper.ProductsCallback callback);
}

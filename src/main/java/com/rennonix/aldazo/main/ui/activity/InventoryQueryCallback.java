/*
 * Runs the second step of a successful purchase. After the inventory query started by
 * IabPurchaseCallback, it passes the bought Purchase, the inventory and the parent's grid,
 * position and PurchaseCallback to StoreActivity.queryPurchasedProduct. A query error is only
 * logged, so nothing is granted or consumed then.
 */
package com.rennonix.aldazo.main.ui.activity;

import license.billing.BillingHelper;
import e.s.d.b.state.PurchaseInventory;

import com.android.billingclient.api.Purchase;

public class InventoryQueryCallback implements BillingHelper.InventoryCallback {
    public final IabPurchaseCallback parent;
    public final Purchase inventoryQuery;

    public InventoryQueryCallback(IabPurchaseCallback parent, Purchase inventoryQuery) {
        this.parent = parent;
        this.inventoryQuery = inventoryQuery;
    }

    @Override
    public void onError(BillingHelper.BillingError billingError) {
        StoreActivity.gDebug.error("queryUserInventory onQueryError ===> " + billingError.toString());
    }

    @Override
    public void onSuccess(PurchaseInventory purchaseInventory) {
        parent.activity.queryPurchasedProduct(inventoryQuery, purchaseInventory, parent.view, parent.position, parent.callback);
    }
}

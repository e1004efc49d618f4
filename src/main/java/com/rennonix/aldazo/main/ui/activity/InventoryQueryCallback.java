package com.rennonix.aldazo.main.ui.activity;

import license.billing.BillingHelper;
import e.s.d.b.state.PurchaseInventory;

import e.b.a.a.j_2;

public class InventoryQueryCallback implements BillingHelper.InventoryCallback {
    public final IabPurchaseCallback parent;
    public final j_2 inventoryQuery;

    public InventoryQueryCallback(IabPurchaseCallback parent, j_2 inventoryQuery) {
        this.parent = parent;
        this.inventoryQuery = inventoryQuery;
    }

    @Override
    public void onQueryError(BillingHelper.BillingError billingError) {
        StoreActivity.gDebug.error("queryUserInventory onQueryError ===> " + billingError.toString());
    }

    @Override
    public void onQueryFinished(PurchaseInventory purchaseInventory) {
        parent.activity.queryPurchasedProduct(inventoryQuery, purchaseInventory, parent.view, parent.position, parent.callback);
    }
}

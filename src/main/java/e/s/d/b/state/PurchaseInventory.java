/*
 * Pairs the in-app and subscription purchase lists from one inventory query; InventoryListener
 * still checks each for null and stops if either is missing.
 */
package e.s.d.b.state;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class PurchaseInventory {
    public List<Purchase> inAppPurchases;
    public List<Purchase> subsPurchases;

    public PurchaseInventory(@NonNull List<Purchase> inAppPurchases, @NonNull List<Purchase> subsPurchases) {
        this.inAppPurchases = inAppPurchases;
        this.subsPurchases = subsPurchases;
    }
}

package e.s.d.b.state;

import androidx.annotation.NonNull;

import e.b.a.a.j_2;

import java.util.List;

public class PurchaseInventory {
    public List<j_2> inAppPurchases;
    public List<j_2> subsPurchases;

    public PurchaseInventory(@NonNull List<j_2> inAppPurchases, @NonNull List<j_2> subsPurchases) {
        this.inAppPurchases = inAppPurchases;
        this.subsPurchases = subsPurchases;
    }
}

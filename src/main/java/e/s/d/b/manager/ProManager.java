/*
 * Holds the application context plus the license store, purchase controller and billing client
 * that InventoryListener and ProCheckTask reach through its public fields. The constructor
 * converts the given context to the application context before building each helper from it.
 */
package e.s.d.b.manager;

import android.content.Context;

import app.core.ThinkLog;
import app.core.ThemeHelper;
import license.billing.BillingHelper;
import license.billing.LicenseManager;
import license.billing.PurchaseController;

public class ProManager implements Marker {

    public static final ThinkLog LOG = ThinkLog.forTag(ThinkLog.xorDecode(""));

    /**
     * Static slot for a shared instance; the constructor does not assign it.
     */
    public static ProManager instance;

    public Context context;

    public BillingHelper client;

    public LicenseManager store;

    public PurchaseController loader;

    public ProManager(Context context) {
        this.context = context.getApplicationContext();
        this.store = LicenseManager.getInstance(this.context);
        this.loader = PurchaseController.getInstance(this.context);
        this.client = new BillingHelper(this.context, ThemeHelper.getPublicKey(), ThemeHelper.getAccountId());
    }

}

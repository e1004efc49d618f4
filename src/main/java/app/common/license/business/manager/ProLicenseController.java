/*
 * Extends ProManager to expose its store as a LicenseManager and to start the billing client right
 * away. Refresher writes the free licence when none is stored.
 */
package app.common.license.business.manager;

import android.content.Context;

import app.core.ThinkLog;
import e.s.d.b.manager.ProManager;
import e.s.d.b.model.License;
import license.billing.LicenseManager;

/**
 * The app's Pro licence controller: a ProManager whose Play billing client is connected from the
 * start, so the Pro check (ProCheckTask) can query the user's purchases.
 */
public class ProLicenseController extends ProManager {
    public static final ThinkLog gDebug = ThinkLog.forTag("ProLicenseController");

    public final LicenseManager licenseManager;
    public final Refresher refresher = new Refresher();

    public ProLicenseController(Context context) {
        super(context);
        // licenseManager is the same object as ProManager's store, kept under this type for
        // Refresher to use.
        this.licenseManager = store;
        // startSetup runs in the constructor, so every instance begins connecting as soon as it is
        // created.
        client.startSetup();
    }

    /**
     * Refreshes the stored licence: a user with none yet gets the free licence.
     */
    public class Refresher {
        public void refresh() {
            License license = licenseManager.loadLicense();
            // An existing licence of any kind is left untouched; only a null load leads to a
            // write.
            if (license == null) {
                gDebug.debug("No license yet, save the free license");
                licenseManager.saveLicense(LicenseManager.createNoneLicense());
            }
        }
    }
}

/*
 * Reconciles the locally stored license with the purchases the billing client reports. onSuccess
 * reads both purchase lists and loads the license from manager.store. It downgrades a stored Play
 * in-app lifetime license to a free one when no in-app purchases exist. For a stored Play
 * subscription license whose expiry time has passed, or when the subscription list is empty, a
 * background thread queries that subscription by sku and token. It then saves either the refreshed
 * subscription or a none license; inventory query errors are only logged.
 */
package e.s.d.b.manager;

import static e.s.d.b.manager.ProManager.LOG;

import com.android.billingclient.api.Purchase;
import license.billing.BillingHelper;
import license.billing.KeyHelper;
import license.billing.LicenseManager;
import license.billing.PurchaseController;
import e.s.d.b.exception.BillingException;
import e.s.d.b.model.FreeLicense;
import e.s.d.b.model.License;
import e.s.d.b.model.ProLifetimeLicense;
import e.s.d.b.model.ProSubsLicense;
import e.s.d.b.model.Source;
import e.s.d.b.model.Status;
import e.s.d.b.state.PurchaseInventory;

import java.io.IOException;
import java.util.List;

public class InventoryListener implements BillingHelper.InventoryCallback {

    /**
     * Supplies the license store, the purchase controller and the context that both checks below
     * use.
     */
    public final ProManager manager;

    public InventoryListener(ProManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(BillingHelper.BillingError error) {
        LOG.debug("failed to get user inventory");
    }

    @Override
    public void onSuccess(PurchaseInventory inventory) {
        Source PLAY_PRO_IAB = Source.PLAY_PRO_IAB;

        List<Purchase> inAppPurchases = inventory.inAppPurchases;
        // A null list ends the whole reconciliation and leaves the stored license unchanged.
        if (inAppPurchases == null) {
            LOG.debug("purchaseInappList should not be null");
            return;
        }

        List<Purchase> subsPurchases = inventory.subsPurchases;
        if (subsPurchases == null) {
            LOG.debug("purchaseSubsList should not be null");
            return;
        }

        // The type and source of the stored license decide which check below may apply; for any
        // other license, such as a free one, nothing is changed.
        License license = manager.store.loadLicense();

        // 本地为Play内购终身License但inapp购买为0时重置为免费License
        boolean freeLicenseForLocalPro = license instanceof ProLifetimeLicense &&
                license.source == PLAY_PRO_IAB &&
                inAppPurchases.size() == 0;

        if (freeLicenseForLocalPro) {
            License freeLicense = new FreeLicense();
            freeLicense.source = Source.NONE;
            freeLicense.status = Status.OK;
            // Returning here skips the subscription check, which a lifetime license could not
            // match anyway.
            manager.store.saveLicense(freeLicense);
            return;
        }

        // True for a stale stored Play subscription: for example, an expiryTime of 1000 against a
        // current time of 2000 sets it, and so does an empty subscription list whatever the
        // expiry.
        final boolean legalSubLicense = license instanceof ProSubsLicense &&
                license.source == PLAY_PRO_IAB &&
                (subsPurchases.size() == 0 || ((ProSubsLicense) license).expiryTime < System.currentTimeMillis());

        if (legalSubLicense) {
            LOG.debug("local subs expired");
            License localPlayIabLincese = license;
            // The subscription query does blocking network I/O, so it runs on a new thread, and
            // the store is written from that thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PurchaseController googlePurchaseTracker = manager.loader;
                    String packageName = manager.context.getPackageName();
                    ProSubsLicense subsLicense = (ProSubsLicense) localPlayIabLincese;
                    String sku = subsLicense.sku;
                    String token = subsLicense.token;
                    String base64PublicKey = KeyHelper.getBase64PublicKey(manager.context);

                    ProSubsLicense proSubsLicense = null;
                    try {
                        proSubsLicense = googlePurchaseTracker.billingClient.querySubscription(packageName, sku, token, base64PublicKey);
                    } catch (IOException e) {
                        PurchaseController.log.errorWithException("Failed to queryPlayIabSubProducttrack purchase for network io error ", e);
                    } catch (BillingException e) {
                        PurchaseController.log.errorWithException("Failed to queryPlayIabSubProductAsync with error ", e);
                    }
                    // If the query threw, proSubsLicense stays null and the stored license is
                    // kept, so a failed network check never downgrades the user.
                    if (proSubsLicense != null) {
                        // The license is renewed only when it both auto-renews and expires in the
                        // future; otherwise it is replaced by the license that
                        // LicenseManager.createNoneLicense returns.
                        boolean subsProductCurOrderAvailable = proSubsLicense.autoRenewing && proSubsLicense.expiryTime > System.currentTimeMillis();
                        if (subsProductCurOrderAvailable) {
                            LOG.debug("update local sub license");
                            manager.store.saveLicense(proSubsLicense);
                        } else {
                            LOG.debug("sub expired");
                            FreeLicense noneLicense = LicenseManager.createNoneLicense();
                            manager.store.saveLicense(noneLicense);
                        }
                    }
                }
            }).start();
        }
    }

}

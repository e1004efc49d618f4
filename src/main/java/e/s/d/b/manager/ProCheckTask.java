/*
 * Runnable that starts a purchase query on the manager's billing client and passes an
 * InventoryListener, which reconciles the stored license with the result.
 */
package e.s.d.b.manager;

import static e.s.d.b.manager.ProManager.LOG;

public class ProCheckTask implements Runnable {
    public final ProManager manager;

    public ProCheckTask(ProManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        LOG.debug("====> checkProInAppAndSubsPurchase");
        manager.client.queryPurchases(new InventoryListener(manager));
    }

}

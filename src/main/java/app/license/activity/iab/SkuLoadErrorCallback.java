/*
 * Reports a failed price load. It logs the exception and tracks an items-load failure event whose
 * reason is the exception message. Then it posts to the presenter's handler to end the
 * price-loading state and show the load-failed message. Logging and tracking happen on the calling
 * thread; only the view calls are posted, and they are skipped if the view has detached.
 */
package app.license.activity.iab;

import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import app.tracking.EasyTracker;
import app.license.activity.view.IabUpgradeView;

import java.util.HashMap;

public class SkuLoadErrorCallback implements LicenseUpgradePresenter.SkuLoadListener {
    public final LicenseUpgradePresenter presenter;

    public SkuLoadErrorCallback(LicenseUpgradePresenter presenter) {
        this.presenter = presenter;
    }

    public void onSkuLoadFailed(Exception e) {
        LicenseUpgradePresenter.logger.errorWithException("load pab iab items sku failed, error ", e);
        EasyTracker tracker = EasyTracker.getInstance();
        HashMap<String, String> eventAttrs = new HashMap();
        eventAttrs.put("result", "failure");
        eventAttrs.put("reason", e.getMessage());
        tracker.trackEvent("iab_items_load_result", eventAttrs);
        presenter.handler.post(new Runnable() {
            public void run() {
                IabUpgradeView view = (IabUpgradeView) presenter.view;
                if (view == null) {
                    return;
                }

                view.endLoadingIabPriceInfo();
                view.showLoadIabProSkuFailedMessage();
            }
        });
    }
}

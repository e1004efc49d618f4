/*
 * Shows one license-downgraded dialog over a FragmentActivity when a license change event carries
 * a non-zero downgrade value. The EventBus handler reads that value from the LicenseManager's
 * stored prefs and passes it to onLicenseDowngraded, which checks the fragment tag so that a
 * second event does nothing while the dialog is present. The handler runs only once this helper is
 * registered with an EventBus, and it shows dialogs on the activity given at construction.
 */
package app.license.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welvelix.license.ui.dialog.LicenseDialogs;

import app.core.ThinkLog;
import app.core.ThemeHelper;

import license.billing.LicenseManager;
import e.s.d.b.manager.Marker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This class is a helper for a common logic of checking License status:
 * Showing a dialog if License has been downgraded
 */
public class LicenseCheckActivityHelper {
    public static final ThinkLog logger = ThinkLog.forTag("LicenseCheckActivityHelper");

    public FragmentActivity activity;
    public Marker licenseController;
    public String region;


    public LicenseCheckActivityHelper(FragmentActivity activity) {
        this.activity = activity;
        region = ThemeHelper.getAccountId();
    }

    public final void onLicenseDowngraded(int downgradedRetentionDays) {
        FragmentActivity activity = this.activity;
        FragmentManager fm = activity.getSupportFragmentManager();
        // The tag lookup is the only guard against duplicates, so this tag must stay the same as
        // the one passed to showSafely below.
        Fragment fragment = fm.findFragmentByTag("license_downgraded_dialog");
        if (fragment != null) {
            logger.debug("License Downgrade Dialog has already been shown, skip a new show request");
            return;
        }
        LicenseDialogs.LicenseDowngradedDialogFragment.newInstance(downgradedRetentionDays).showSafely(activity, "license_downgraded_dialog");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseStatusChangedEvent(LicenseManager.LicenseChangeEvent event) {
        LicenseManager manager = LicenseManager.getInstance(activity);
        // The default of 0 covers both an absent key and a stored 0, and in either case no dialog
        // is shown.
        int freeResidualDays = manager.prefs.getInt(manager.context, "LicenseDowngraded", 0);
        if (freeResidualDays != 0) {
            onLicenseDowngraded(freeResidualDays);
        }
    }
}

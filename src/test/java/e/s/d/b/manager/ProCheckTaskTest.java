/*
 * Drives the app to its main screen with a Pro licence already saved, then checks the licence
 * manager's state and the downgrade dialog the main screen shows.
 */
package e.s.d.b.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.rennonix.aldazo.main.ui.activity.MainActivity;

import daily.color.paint.AppFlow;
import daily.color.paint.R;
import e.s.d.b.model.FreeLicense;
import e.s.d.b.model.ProLifetimeLicense;
import e.s.d.b.model.Source;
import e.s.d.b.model.Status;
import license.billing.LicenseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProCheckTaskTest {

    /**
     * A lifetime Pro licence kept from a store purchase that the store no longer lists is
     * taken back by the daily licence check; the main screen tells the user it was downgraded.
     */
    @Test
    public void dailyCheckDowngradesProThatBillingDoesNotOwn() {
        // The hook runs as each screen opens. The flag sits in a one-element array so the lambda
        // can change it, and it makes only the first screen save the licence.
        boolean[] kept = {false};
        MainActivity main = AppFlow.startToMain(screen -> {
            if (!kept[0]) { // on the first screen, as the purchase left it
                ProLifetimeLicense license = new ProLifetimeLicense();
                license.source = Source.PLAY_PRO_IAB;
                license.status = Status.OK;
                LicenseManager.getInstance(screen).saveLicense(license);
                // Pro must hold before the check runs, or the later assertions would not show a
                // downgrade.
                assertTrue(LicenseManager.getInstance(screen).isProOrTestDevice());
                kept[0] = true;
            }
        });
        LicenseManager licenses = LicenseManager.getInstance(main);
        // The dialog appearing marks the check as done; only then are the licence and the dialog's
        // arguments asserted.
        assertTrue(AppFlow.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("license_downgraded_dialog") != null));
        assertTrue(licenses.loadLicense() instanceof FreeLicense);
        assertFalse(licenses.isProOrTestDevice());
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("license_downgraded_dialog");
        assertEquals(5, dialog.getArguments().getInt("downgradeType"));
        assertNotNull(AppFlow.findText(dialog.getDialog(), main.getString(R.string.dialog_message_license_downgraded_thinkstore_to_free)));

        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dismissal run on the main looper before the fragment manager is checked.
        AppFlow.idle(100);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("license_downgraded_dialog"));
        // Closing the dialog leaves the licence free.
        assertFalse(licenses.isProOrTestDevice());
    }
}

/*
 * Robolectric test of the first launch through the consent flow, driven by the AppFlow helpers.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenvitro.unified.sdk.api.FenviTro;

import daily.color.paint.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {

    /**
     * The SDKs and the install records wait for the user's consent, then the first run records version, install time and
     * the user's random number.
     */
    @Test
    public void processStartSetsUpAfterConsent() {
        Application app = AppFlow.app();
        // Before consent nothing has been recorded, so the version code and the install time still
        // read 0.
        assertEquals(0, PrefsStore.prefs.getInt(app, "version_code", 0));
        assertEquals(0, PrefsStore.getInstallTime(app));

        // Consent screen, then Agree, then granting on the next started activity; the records are
        // expected only after this whole sequence.
        AppFlow.startToConsent();
        AppFlow.agreePolicy();
        AppFlow.grantPermissions(AppFlow.startNext());

        assertTrue(FenviTro.isUserAgreePolicy(app));
        assertEquals(AppInfo.getVersionCode(), PrefsStore.prefs.getInt(app, "version_code", 0));
        assertEquals(AppInfo.getVersionCode(), PrefsStore.prefs.getInt(app, "fresh_install_version_code", 0));
        assertTrue(PrefsStore.getInstallTime(app) > 0);
        int random = PrefsStore.getUserRandomNumber(app);
        // The user's number must fall between 0 and 99; -1, its unset value, would fail here.
        assertTrue(random >= 0 && random < 100);
    }
}

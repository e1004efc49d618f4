/*
 * Plays permission prompts during the app's launch and from the settings screen, denies each one
 * for good, and checks what the app remembers and where it sends the user next. deny acts as the
 * user: it confirms the app's own dialog, consumes the system prompt's intent, marks the
 * permissions denied on the shadow application and passes the denial back to the request screen.
 * tap climbs from a text view up to its clickable parent.
 */
package daily.color.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.rennonix.aldazo.main.ui.activity.MainActivity;
import com.rennonix.aldazo.main.ui.activity.SettingsActivity;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionGuideActivity;

import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.permission.group.PermissionGroup;
import app.permission.request.PermissionPrefs;

/**
 * From the program's start: after consent the app asks for the phone permission through
 * its own prompt; a denial with "don't ask again" is remembered, and the app goes on to its main
 * screen all the same.
 */
@RunWith(RobolectricTestRunner.class)
public class RuntimePermissionFlowTest {

    @Test
    public void phonePermissionDeniedForGoodIsRememberedAndTheAppGoesOn() {
        // A one-element array lets the callback hand the request screen out to the test.
        RuntimePermissionRequestActivity[] asked = new RuntimePermissionRequestActivity[1];
        // The callback runs for each screen the launch resumes; only the permission request screen
        // gets the denial.
        AppFlow.startToMain(screen -> {
            if (screen instanceof RuntimePermissionRequestActivity) {
                asked[0] = (RuntimePermissionRequestActivity) screen;
                deny(asked[0]);
            }
        });

        RuntimePermissionRequestActivity request = asked[0];
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(request).getLastRequestedPermission().requestedPermissions[0]);
        // After the denial the request screen closes, and the launch still reaches the main
        // screen.
        assertTrue(request.isFinishing());
        assertTrue(PermissionPrefs.isChooseAlwaysDenied(AppFlow.app(), PermissionGroup.Phone_V9, false));
    }

    /**
     * Settings, "Contact us" needs the storage permission: denied for good, the next tap sends the
     * user to the app's system settings with the app's guide to the switch on top.
     */
    @Test
    public void storageDeniedForGoodLeadsToTheSystemSettingsWithTheGuide() {
        MainActivity main = AppFlow.startToMain();
        AppFlow.findText(AppFlow.view(main, R.id.tl_titles), "Mine").performClick();
        AppFlow.idle(300);
        AppFlow.view(main, R.id.iv_setting).performClick();
        SettingsActivity settings = AppFlow.startNext();

        tap(AppFlow.findText(settings, "Contact us"));
        // The first tap asks; the denial sets the storage group's always-denied flag.
        deny(AppFlow.startNext());
        assertTrue(PermissionPrefs.isChooseAlwaysDenied(AppFlow.app(), PermissionGroup.Storage, false));

        // With the flag set, the second tap opens a request screen whose positive button leads to
        // the system settings instead of a system prompt.
        tap(AppFlow.findText(settings, "Contact us"));
        RuntimePermissionRequestActivity again = AppFlow.startNext();
        AppFlow.clickDialogButton(AppFlow.dialogFragment(again), Dialog.BUTTON_POSITIVE);
        Intent system = AppFlow.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        // waitForStarted polls for up to 1000 ms, because the guide is started after the settings
        // intent.
        Intent guide = AppFlow.waitForStarted(1000);
        assertEquals(RuntimePermissionGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The guide gets a list of groups; comparing it as a set ignores order and requires
        // storage to be the only entry.
        assertEquals(Set.of(PermissionGroup.Storage),
                new HashSet<>((List<?>) guide.getSerializableExtra(RuntimePermissionGuideActivity.KEY_PERMISSION_GROUPS)));
    }

    /** Taps the list item that shows the text. */
    private static void tap(View text) {
        View item = text;
        // Climbs the parents until it reaches a view with a click listener, the list item that
        // owns the text.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        AppFlow.idle(100);
    }

    /** Grant in the app's prompt, then the user denies in the system's dialog ("don't ask again"). */
    private static void deny(RuntimePermissionRequestActivity request) {
        AppFlow.clickDialogButton(AppFlow.dialogFragment(request), Dialog.BUTTON_POSITIVE);
        // Consumes the system prompt's intent, so later nextStarted calls see the screens that
        // follow.
        AppFlow.nextStarted(); // the system's permission prompt
        String[] permissions = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        // The shadow application is updated as well, so the app's later permission checks also see
        // the denial.
        shadowOf(AppFlow.app()).denyPermissions(permissions);
        request.onRequestPermissionsResult(shadowOf(request).getLastRequestedPermission().requestCode, permissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AppFlow.idle(100);
    }
}

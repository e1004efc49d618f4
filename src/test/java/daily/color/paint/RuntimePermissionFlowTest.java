package daily.color.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.permission.group.PermissionGroup;
import app.permission.request.PermissionPrefs;

/**
 * Job 51 from the program's start: after consent the app asks for the phone permission through
 * its own prompt; a denial with "don't ask again" is remembered, and the app goes on to its main
 * screen all the same.
 */
@RunWith(RobolectricTestRunner.class)
public class RuntimePermissionFlowTest {

    @Test
    public void phonePermissionDeniedForGoodIsRememberedAndTheAppGoesOn() {
        RuntimePermissionRequestActivity[] asked = new RuntimePermissionRequestActivity[1];
        AppFlow.startToMain(screen -> {
            if (screen instanceof RuntimePermissionRequestActivity) {
                asked[0] = (RuntimePermissionRequestActivity) screen;
                deny(asked[0]);
            }
        });

        RuntimePermissionRequestActivity request = asked[0];
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(request).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(request.isFinishing());
        assertTrue(PermissionPrefs.isChooseAlwaysDenied(AppFlow.app(), PermissionGroup.Phone_V9, false));
    }

    /** Grant in the app's prompt, then the user denies in the system's dialog ("don't ask again"). */
    private static void deny(RuntimePermissionRequestActivity request) {
        AppFlow.clickDialogButton(AppFlow.dialogFragment(request), Dialog.BUTTON_POSITIVE);
        AppFlow.nextStarted(); // the system's permission prompt
        String[] permissions = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        shadowOf(AppFlow.app()).denyPermissions(permissions);
        request.onRequestPermissionsResult(shadowOf(request).getLastRequestedPermission().requestCode, permissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AppFlow.idle(100);
    }
}

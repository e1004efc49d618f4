/*
 * Shows common guide 3 over the stored activity; OtherPermissionUtil posts it 500 ms after a
 * successful overlay permission request.
 */
package permission.vendor;

import android.app.Activity;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

public class OverlayGuideRunnable implements Runnable {
    public final Activity activity;

    public OverlayGuideRunnable(OtherPermissionUtil outer, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CommonGuideDialogActivity.show(this.activity, 3);
    }
}

/*
 * Shows common guide 65 over the stored activity; VivoPermissionUtil posts it 2000 ms after
 * launching com.iqoo.secure for type 2.
 */
package permission.vendor;

import android.app.Activity;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

public class VivoAutoStartGuideRunnable implements Runnable {
    public final Activity activity;

    public VivoAutoStartGuideRunnable(VivoPermissionUtil outer, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CommonGuideDialogActivity.show(this.activity, 65);
    }

}

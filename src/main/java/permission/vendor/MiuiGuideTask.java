/*
 * Runnable that shows common guide dialog 1 on the activity it holds; it is posted 500 ms after
 * the autostart action, even when that page failed to open.
 */
package permission.vendor;

import android.app.Activity;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

public class MiuiGuideTask implements Runnable{
    public final Activity activity;

    public MiuiGuideTask(MiuiPermissionUtil miuiPermissionUtil, Activity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        CommonGuideDialogActivity.show(activity, 1);
    }
}

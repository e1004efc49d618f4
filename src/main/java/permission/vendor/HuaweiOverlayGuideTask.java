/*
 * Runnable that shows common guide dialog 3 on the activity it holds; HuaweiPermissionUtil posts
 * it 500 ms after opening overlay settings on Android M and later.
 */
package permission.vendor;

import android.app.Activity;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

public class HuaweiOverlayGuideTask implements Runnable{

    public final Activity activity;

    public HuaweiOverlayGuideTask(HuaweiPermissionUtil huaweiPermissionUtil, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CommonGuideDialogActivity.show(activity, 3);
    }
}

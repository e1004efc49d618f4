/*
 * Runnable that shows common guide dialog 96 on the activity it holds; MeizuPermissionUtil posts
 * it 500 ms after the permission page opens for overlay type 1.
 */
package permission.vendor;

import android.app.Activity;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

/**
 * 魅族悬浮窗权限引导
 */

public class MeizuSafeGuideTask implements Runnable {
    public final Activity activity;

    public MeizuSafeGuideTask(MeizuPermissionUtil meizuPermissionUtil, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CommonGuideDialogActivity.show(activity, 96);
    }

}

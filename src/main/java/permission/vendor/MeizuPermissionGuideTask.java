/*
 * Runnable that shows common guide dialog 97 on the activity it holds; MeizuPermissionUtil posts
 * it 500 ms after the permission page opens for background type 3.
 */
package permission.vendor;

import android.app.Activity;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

/**
 * 魅族后台权限引导
 */

public class MeizuPermissionGuideTask implements Runnable {
    public final Activity activity;

    public MeizuPermissionGuideTask(MeizuPermissionUtil meizuPermissionUtil, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CommonGuideDialogActivity.show(activity, 97);
    }

}

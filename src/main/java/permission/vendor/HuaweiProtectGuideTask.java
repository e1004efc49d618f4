/*
 * Runnable that shows common guide dialog 18 on the activity it holds; it is posted 500 ms after
 * the pre-M add-view monitor page starts successfully.
 */
package permission.vendor;

import android.app.Activity;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

public class HuaweiProtectGuideTask implements Runnable{

    public final Activity activity;

    public HuaweiProtectGuideTask(HuaweiPermissionUtil huaweiPermissionUtil, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CommonGuideDialogActivity.show(activity, 18);
    }
}

/*
 * Runnable that shows common guide dialog 128 on the activity it holds; it is posted 500 ms after
 * the background settings page is tried, whether it started or not.
 */
package permission.vendor;

import android.app.Activity;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

public class OnePlusBgGuideTask implements Runnable {

    public final Activity activity;

    public OnePlusBgGuideTask(OnePlusPermissionUtil onePlusPermissionUtil, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CommonGuideDialogActivity.show(activity, 128);
    }

}

/*
 * Shows the common guide dialog over the given activity, choosing guide 80 when ThemeHelper
 * reports the Samsung lool package installed and 81 otherwise.
 */
package permission.vendor;

import android.app.Activity;

import app.core.ThemeHelper;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

public class BatteryGuideRunnable implements Runnable {
    public final Activity activity;

    public BatteryGuideRunnable(SamsungPermissionUtil outer, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int sayWhatResId = ThemeHelper.isSamsungLoolInstalled() ? 80 : 81;

        CommonGuideDialogActivity.show(this.activity, sayWhatResId);
    }
}

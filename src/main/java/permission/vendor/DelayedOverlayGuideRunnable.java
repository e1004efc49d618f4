/*
 * Shows common guide 3 over the activity held by the OverlaySettingRunnable it wraps, which posts
 * it after opening the overlay settings.
 */
package permission.vendor;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

public class DelayedOverlayGuideRunnable implements Runnable {
    public final OverlaySettingRunnable outer;

    public DelayedOverlayGuideRunnable(OverlaySettingRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        CommonGuideDialogActivity.show(this.outer.activity, 3);
    }
}

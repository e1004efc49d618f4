/*
 * Runs the Samsung float window step. It requests the overlay permission through PermissionUtils
 * and, if that reports success, posts DelayedOverlayGuideRunnable 500 ms later on the calling
 * thread's looper; otherwise it logs through SamsungPermissionUtil.LOG.
 */
package permission.vendor;

import android.app.Activity;
import android.os.Handler;

import app.common.core.permission.PermissionUtils;

public class OverlaySettingRunnable implements Runnable {
    public final Activity activity;

    public OverlaySettingRunnable(SamsungPermissionUtil outer, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (PermissionUtils.requestOverlayPermission(this.activity)) {
            Runnable delayedGuideRunnable = new DelayedOverlayGuideRunnable(this);
            Handler handler = new Handler();
            handler.postDelayed(delayedGuideRunnable, 500);
        } else {
            SamsungPermissionUtil.LOG.error("Samsung open float window setting failed");
        }
    }
}

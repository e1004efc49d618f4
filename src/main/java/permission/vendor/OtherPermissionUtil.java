/*
 * Offers up to four type ids (float window, notification, usage access, accessibility), reports
 * their state through PermissionUtils and opens the matching settings through runWithCallbacks.
 * For the overlay id it also posts OverlayGuideRunnable, so a guide appears half a second after
 * the settings screen was requested.
 */
package permission.vendor;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import app.core.ThinkLog;
import app.common.core.permission.PermissionBase;
import app.common.core.permission.PermissionUtils;
import e.s.a.t.request.GuideItem;
import e.s.a.t.request.TypedGuideItem;

import java.util.HashSet;
import java.util.Set;

public class OtherPermissionUtil extends PermissionBase {
    public static final ThinkLog LOG = ThinkLog.forTag("OtherPermissionUtil");

    @Override
    public Set<Integer> getPermissionIds() {
        // 1 float window, 5 notification, 8 usage access, 9 accessibility
        Set<Integer> permissionIds = new HashSet<>();
        // Id 1 is offered only from API 23, so older devices never get the float window item.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionIds.add(1);
        }
        PermissionUtils.isSupported();
        permissionIds.add(5);
        if (PermissionUtils.isUsageAccessSupported()) {
            permissionIds.add(8);
        }
        permissionIds.add(9);
        return permissionIds;
    }

    @Override
    public int checkStatus(Context context, int typeId) {
        if (typeId == 1) {
            return PermissionUtils.canDrawOverlays(context);
        } else if (typeId == 5) {
            return PermissionUtils.isNotificationListenerEnabled(context);
        } else if (typeId == 8) {
            return PermissionUtils.hasUsageStatsPermission(context);
        } else if (typeId == 9) {
            return PermissionUtils.isAccessibilityEnabled(context);
        }

        // Any id not listed, including ones getPermissionIds never offers, reports 1.
        return 1;
    }

    @Override
    public int getRequestCode() {
        // Returns 2038 from API 26 and 2010 below that.
        int requestCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 2038
                : 2010;
        return requestCode;
    }

    @Override
    public void jumpToSettings(final Activity activity, GuideItem item) {
        // The cast requires a TypedGuideItem; its typeId then selects the branch.
        TypedGuideItem typedGuideItem = (TypedGuideItem) item;
        int typeId = typedGuideItem.typeId;
        if (typeId == 1) {
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    // The guide is posted only when requestOverlayPermission reports success. The
                    // 500 ms delay runs on a Handler bound to the calling thread's looper, so the
                    // guide follows the settings screen rather than racing it.
                    if (PermissionUtils.requestOverlayPermission(activity)) {

                        Runnable delayedGuideRunnable = new OverlayGuideRunnable(OtherPermissionUtil.this, activity);

                        Handler handler = new Handler();
                        handler.postDelayed(delayedGuideRunnable, 500);
                    } else {
                        LOG.error("Fail to start float window activity!");
                    }
                }
            });

        } else if (typeId == 5) {
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.jumpToNotificationPermission(activity);
                }
            });
        } else if (typeId == 8) {
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.jumpToUsageAccessSettings(activity);
                }
            });
        } else if (typeId == 9) {
            runWithCallbacks(item, 0, new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.jumpToAccessibilitySettings(activity);
                }
            });
        } else {
            // Unknown ids are only logged, and runWithCallbacks is not called.
            LOG.error("Unexpected permission type, typeId: " + typeId);
        }
    }
}

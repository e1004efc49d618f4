/*
 * Per-device permission checker. Subclasses report a permission's status and open its settings
 * page. The shared code wraps actions in a guide item's callbacks, builds guide items whose retry
 * stores a reminded flag before it opens settings, and picks the overlay window type.
 */
package app.common.core.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import e.s.a.t.request.GuideItem;
import e.s.a.t.request.TypedGuideItem;

import java.util.Set;

public abstract class PermissionBase {

    public abstract int checkStatus(Context context, int id);

    public abstract void jumpToSettings(Activity activity, GuideItem spec);

    /**
     * If the runnable throws, onAfter is skipped, because nothing is caught here.
     */
    public void runWithCallbacks(@NonNull GuideItem specItem, int id, @NonNull Runnable runnable) {
        if (specItem.callback != null) {
            specItem.callback.onBefore(specItem, id);
        }
        runnable.run();
        if (specItem.callback != null) {
            specItem.callback.onAfter(specItem, id);
        }
    }

    /**
     * The value is a WindowManager window type, which TipIndicator uses for its overlay. Android O
     * and later only allow TYPE_APPLICATION_OVERLAY for app overlays.
     */
    public int getRequestCode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            return WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
    }

    public GuideItem getGuideItem(int id) {
        TypedGuideItem item = new TypedGuideItem(this, id);
        item.owner = new PermissionCallback() {
            @Override
            public void onRetry(int typeId, Activity activity) {
                // The guide counts as reminded once opened, whether or not the settings page
                // comes up.
                PermissionLibConfig.database.setBoolean(activity, "reminded_" + typeId, true);
                jumpToSettings(activity, item);
            }
        };
        return item;
    }

    /**
     * Reads the flag that a guide item's onRetry sets, e.g. key "reminded_3" for id 3. It is false
     * until that happens.
     */
    public boolean checkReminded(Context context, int id) {
        return PermissionLibConfig.database.getBoolean(context, "reminded_" + id, false);
    }

    public abstract Set<Integer> getPermissionIds();

}

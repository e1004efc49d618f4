package app.common.core.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.common.core.permission.guide.GuideItem;
import app.common.core.permission.guide.TypedGuideItem;

import java.util.Set;

public abstract class PermissionBase {

    public abstract int checkStatus(Context context, int id);

    public abstract void jumpToSettings(Activity activity, GuideItem spec);

    public void runWithCallbacks(@NonNull GuideItem specItem, int id, @NonNull Runnable runnable) {
        if (specItem.callback != null) {
            specItem.callback.onBefore(specItem, id);
        }
        runnable.run();
        if (specItem.callback != null) {
            specItem.callback.onAfter(specItem, id);
        }
    }

    public int getRequestCode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            return WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
    }

    public GuideItem createSpec(int id) {
        TypedGuideItem item = new TypedGuideItem(this, id);
        item.permissionCallback = new PermissionCallback() {
        };
        return item;
    }

    public abstract Set<Integer> getPermissionIds();

}

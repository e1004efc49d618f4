/*
 * Single-method callback that gets a permission type id and the current activity; PermissionBase
 * guide items use it to record the reminder and open settings.
 */
package app.common.core.permission;

import android.app.Activity;

public interface PermissionCallback {
    void onRetry(int typeId, Activity activity);
}

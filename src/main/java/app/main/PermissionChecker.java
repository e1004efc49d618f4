package app.main;

import android.app.Application;
import android.os.Build;

import app.core.ThemeHelper;
import app.common.core.permission.PermissionManager;
import app.core.permission.guide.GuideItem;
import app.core.permission.guide.TypedGuideItem;

/**
 * Checks whether the permission behind {@link PermissionGuard#permissionChecker} is granted.
 */
public final class PermissionChecker implements PermissionGuard.Checker {

    @Override
    public boolean isGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Application context = ThemeHelper.app;
            if (PermissionGuard.permissionChecker == null) {
                PermissionGuard.permissionChecker = PermissionManager.getChecker().getGuideItem(8);
            }
            GuideItem checker = PermissionGuard.permissionChecker;
            int check = ((TypedGuideItem) checker).statusProvider.getStatus(context, ((TypedGuideItem) checker).permissionType);
            return check == 1
                    || (check == -1 && checker.isEnabled(context));
        }
        return false;
    }

}

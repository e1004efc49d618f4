/*
 * Implements PermissionGuard.Checker by lazily fetching guide item type 8 from PermissionManager,
 * caching it in PermissionGuard's shared static field and asking it for a status. Below Android
 * 5.1 the check returns false without asking.
 */
package app.main;

import android.app.Application;
import android.os.Build;

import app.core.ThemeHelper;
import app.common.core.permission.PermissionManager;
import e.s.a.t.request.GuideItem;
import e.s.a.t.request.TypedGuideItem;

/**
 * Checks whether the permission behind {@link PermissionGuard#permissionChecker} is granted.
 */
public final class PermissionChecker implements PermissionGuard.Checker {

    @Override
    public boolean isGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Application context = ThemeHelper.app;
            if (PermissionGuard.permissionChecker == null) {
                // The guide item is fetched once and reused by later checks through the shared
                // static field.
                PermissionGuard.permissionChecker = PermissionManager.getChecker().getGuideItem(8);
            }
            GuideItem checker = PermissionGuard.permissionChecker;
            int check = ((TypedGuideItem) checker).util.checkStatus(context, ((TypedGuideItem) checker).typeId);
            // Status 1 counts as granted outright. Status -1 defers to the guide item's own
            // isEnabled check, and any other status counts as not granted.
            return check == 1
                    || (check == -1 && checker.isEnabled(context));
        }
        return false;
    }

}

package app.permission.request;

import android.content.Context;

import app.core.PreferenceStorage;
import app.permission.group.PermissionGroup;

/**
 * Reads and writes per-group flags in the "runtime_permission" preference store shared by all
 * callers.
 */
public class PermissionPrefs {
    public static final PreferenceStorage prefs = new PreferenceStorage("runtime_permission");

    public static boolean isChooseAlwaysDenied(Context context, PermissionGroup permissionGroup, boolean def) {
        // The key is built from the group name, so each permission group keeps its own flag.
        return prefs.getBoolean(context, "choose_always_denied_" + permissionGroup.groupName, def);
    }

    public static void setChooseAlwaysDenied(Context context, PermissionGroup permissionGroup, boolean alwaysDenied) {
        prefs.setBoolean(context, "choose_always_denied_" + permissionGroup.groupName, alwaysDenied);
    }
}

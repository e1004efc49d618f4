/*
 * Permission-name constants: storagePermissionsA, B and C each list the same two external-storage
 * permissions, write then read, and phonePermissions lists only READ_PHONE_STATE.
 */
package app.coloring.util;

import android.Manifest;

public class StoragePermissions {
    public static final String[] storagePermissionsA = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public static final String[] storagePermissionsB = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public static final String[] storagePermissionsC = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static final String[] phonePermissions = {
            Manifest.permission.READ_PHONE_STATE
    };
}

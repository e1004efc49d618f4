/*
 * Holds the PreferenceStorage named "permission_lib" where PermissionBase keeps its reminded
 * flags.
 */
package app.common.core.permission;

import app.core.PreferenceStorage;

public class PermissionLibConfig {

    public final static PreferenceStorage database = new PreferenceStorage("permission_lib");

}

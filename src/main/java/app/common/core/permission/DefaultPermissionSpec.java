/*
 * Abstract PermissionSpec with no members, so concrete subclasses implement every getter.
 */
package app.common.core.permission;

public abstract class DefaultPermissionSpec implements PermissionSpec {
}

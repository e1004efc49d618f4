package app.common.core.permission;

public class DefaultPermissionSpec implements PermissionSpec {
}

package app.common.core.permission;

public interface PermissionSpec {
}

package e.s.a.t.event;

/**
 * 权限打开时的事件
 */
public class PermissionEvent {

    /**
     * 权限type
     */
    public PermissionEvent(int typeId) {
    }
}

// Stand-in for the closed Tencent GDT ad SDK's ADEvent (com.qq.e): an event type and its arguments.
package com.qq.e.comm.adevent;

import java.util.Arrays;

public class ADEvent {
    public final int type;
    public final Object[] params;

    public ADEvent(int type, Object... params) {
        this.type = type;
        this.params = params;
    }

    @Override
    public String toString() {
        return "ADEvent{type=" + type + ", params=" + Arrays.toString(params) + "}";
    }
}

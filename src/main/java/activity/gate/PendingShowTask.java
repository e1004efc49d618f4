/*
 * A Runnable that reopens a blocked ShowGate: when run, it acts only if the gate is blocked and
 * canShow is set, then clears the block and reports the stored activity class and request flag to
 * the gate's listener.
 */
package activity.gate;

/**
 * 待显示任务
 */
public class PendingShowTask implements Runnable {

    public final ShowGate gate;
    public final Class activityClass;
    public final boolean showRequested;

    public PendingShowTask(ShowGate gate, Class activityClass, boolean showRequested) {
        this.gate = gate;
        this.activityClass = activityClass;
        this.showRequested = showRequested;
    }

    @Override
    public void run() {
        if (gate.blocked/*如果显示流程被阻断*/) {
            if (gate.canShow/*检查当前可显示状态*/) {
                // The block is cleared before the callback, so a second queued task that reaches
                // the same gate finds it unblocked and does nothing.
                gate.blocked = false;
                if (gate.listener != null) {
                    gate.listener.onActivityShow(activityClass, showRequested);
                }
            }
        }
    }
}

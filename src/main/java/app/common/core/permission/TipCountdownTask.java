/*
 * Timer task that hides the tip overlay when it fires; TipIndicator schedules it to end the tip
 * after a delay.
 */
package app.common.core.permission;

import android.content.Context;

import java.util.TimerTask;

public final class TipCountdownTask extends TimerTask {

    public final Context context;

    public TipCountdownTask(final Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        TipIndicator.hide(context);
    }

}

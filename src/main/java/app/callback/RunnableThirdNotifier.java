/*
 * Runs the third stage across all registered listeners in list order, with the stored context and
 * argument, and passes each call an OR of the earlier results.
 */
package app.callback;

import android.content.Context;

import java.util.Iterator;

public class RunnableThirdNotifier implements Runnable {
    public final CallbackRegistry registry;
    public final Context context;
    public final String argument;

    public RunnableThirdNotifier(CallbackRegistry registry, Context context, String argument) {
        this.registry = registry;
        this.context = context;
        this.argument = argument;
    }

    public void run() {
        boolean success = false;

        boolean result;
        // With listener results false, true, false, the calls receive false, false, true; no
        // result stops the loop, and the combined value is neither returned nor stored.
        for (Iterator iterator = this.registry.listeners.iterator();
             iterator.hasNext();
             success |= result) {
            CallbackRegistry.Listener listener = (CallbackRegistry.Listener) iterator.next();
            result = listener.runThirdStage(
                    this.context,
                    this.argument,
                    success);
        }

    }
}

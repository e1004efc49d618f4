/*
 * Calls runSecondStage with the stored argument on every registered listener in list order, and
 * each call learns whether an earlier listener returned true.
 */
package app.callback;

import android.content.Context;

import java.util.Iterator;

public class RunnableSecondNotifier implements Runnable {
    public final CallbackRegistry registry;
    public final Context context;
    public final String argument;

    public RunnableSecondNotifier(CallbackRegistry registry, Context context, String argument) {
        this.registry = registry;
        this.context = context;
        this.argument = argument;
    }

    public void run() {
        boolean success = false;

        boolean result;
        // success starts false and is ORed with each result only after that listener returns, so
        // the first listener always sees false; adding or removing listeners during the run can
        // make the ArrayList iterator throw ConcurrentModificationException.
        for (Iterator iterator = this.registry.listeners.iterator();
             iterator.hasNext();
             success |= result) {
            CallbackRegistry.Listener listener = (CallbackRegistry.Listener) iterator.next();
            result = listener.runSecondStage(
                    this.context,
                    this.argument,
                    success);
        }

    }
}

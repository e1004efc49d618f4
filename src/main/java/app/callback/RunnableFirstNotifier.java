/*
 * Calls runFirstStage on each registered listener in list order with the stored context and tag,
 * telling each one whether any listener before it returned true.
 */
package app.callback;

import android.content.Context;

import java.util.Iterator;

public class RunnableFirstNotifier implements Runnable {
    public final CallbackRegistry registry;
    public final Context context;
    public final String tag;

    public RunnableFirstNotifier(CallbackRegistry registry, Context context, String tag) {
        this.registry = registry;
        this.context = context;
        this.tag = tag;
    }

    public void run() {
        boolean success = false;

        boolean result;
        // The update clause ORs each result in after its call, so results true then false give the
        // second and third listeners true; |= never skips a listener, and the final value is
        // discarded.
        for (Iterator iterator = this.registry.listeners.iterator();
             iterator.hasNext();
             success |= result) {
            CallbackRegistry.Listener listener = (CallbackRegistry.Listener) iterator.next();
            result = listener.runFirstStage(
                    this.context,
                    this.tag,
                    success);
        }

    }
}

/*
 * ServiceConnection that hands the IBinder received on connect to whichever code takes it from
 * binderQueue.
 */
package app.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public final class BinderConnection implements ServiceConnection {
    public boolean connected = false;
    /**
     * Capacity 1: a second put blocks in onServiceConnected until the first binder is taken.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    public BinderConnection(byte tag) { }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder binder) {
        try {
            // If the wait is interrupted, the binder is dropped and nothing is queued.
            this.binderQueue.put(binder);
        }
        catch (InterruptedException e) { }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) { }
}

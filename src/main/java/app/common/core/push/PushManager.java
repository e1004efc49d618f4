/*
 * Keeps one process-wide PushManager holding the application context and an optional PushListener
 * that is told when a push is received, opened or dismissed.
 */
package app.common.core.push;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ThinkLog;

import org.json.JSONObject;

public class PushManager {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public volatile static PushManager instance;

    public Context appContext;

    /**
     * Handles the pushes ThPushBroadcastReceiver hands over; while none is set, a push is only
     * logged by the receiver.
     */
    @Nullable
    public PushListener listener;

    public interface PushListener {
        void onPushReceive(@NonNull Context context, @Nullable String messageId, @NonNull JSONObject data);

        void onPushOpen(@NonNull Context context, @Nullable String messageId);

        void onPushDismiss(@NonNull Context context, @Nullable String messageId);
    }

    static {
        ThinkLog.forTag("PushManager");
    }

    public PushManager(@NonNull Context context) {
        // Stores the application context rather than the caller's, so the long-lived singleton
        // does not keep an Activity or Service alive.
        appContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * the argument.
     */
    public static PushManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager(context);
                }
            }
        }

        return instance;
    }
}

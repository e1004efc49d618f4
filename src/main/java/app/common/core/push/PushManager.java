package app.common.core.push;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.ThinkLog;

public class PushManager {

    public volatile static PushManager instance;

    public Context appContext;

    static {
        ThinkLog.forTag("PushManager");
    }

    public PushManager(@NonNull Context context) {
        appContext = context.getApplicationContext();
    }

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

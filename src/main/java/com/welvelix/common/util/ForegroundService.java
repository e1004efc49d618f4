/*
 * Sends every bind request to the subclass's handleBindIntent and then returns null from onBind,
 * so binding clients get no binder.
 */
package com.welvelix.common.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

public abstract class ForegroundService extends Service {
    @NonNull
    public abstract void handleBindIntent(Intent intent);

    @Override
    public final IBinder onBind(Intent intent) {
        handleBindIntent(intent);
        return null;
    }
}

/*
 * Boot broadcast receiver that only logs the action of the intent it receives.
 */
package com.rennonix.aldazo.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.ThinkLog;

/**
 * Woken when the device has booted. The code names no work for it, so it only logs the broadcast.
 */
public class DeviceBootReceiver extends BroadcastReceiver {

    public static final ThinkLog log = ThinkLog.forClass(DeviceBootReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is skipped before the log reads its action.
        if (intent == null) {
            return;
        }
        log.debug("onReceive: " + intent.getAction());
    }
}

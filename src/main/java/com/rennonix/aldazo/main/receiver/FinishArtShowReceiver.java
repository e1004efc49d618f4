/*
 * Broadcast receiver whose onReceive returns at once for a null intent. For any other intent it
 * only reads the action and changes no state.
 */
package com.rennonix.aldazo.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.ThinkLog;

public class FinishArtShowReceiver extends BroadcastReceiver {

    public static final ThinkLog log = ThinkLog.forClass(FinishArtShowReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // the action is checked, but nothing is handled for it
        "finish_color_fill".equals(intent.getAction());
    }
}

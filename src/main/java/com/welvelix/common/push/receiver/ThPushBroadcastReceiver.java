/*
 * Receives Parse push broadcasts for dismiss, open and receive. It logs the message id carried
 * under "push_id" and forwards each event to the listener held by the PushManager singleton. No
 * listener means the event is dropped. For a received push, the "com.parse.Data" extra must exist
 * and parse as a JSON object. Missing data ends handling early, while malformed JSON falls back to
 * the parent receiver's default handling and skips the listener.
 */
package com.welvelix.common.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.parse.ParsePushBroadcastReceiver;

import app.core.ThinkLog;
import app.common.core.push.PushManager;
import app.log.LogMessages;

import org.json.JSONException;
import org.json.JSONObject;

public class ThPushBroadcastReceiver extends ParsePushBroadcastReceiver {
    public static final ThinkLog logger = ThinkLog.forTag("PushBroadcastReceiver");

    @Override
    public void onPushDismiss(Context context, Intent intent) {
        logger.d("==> onPushDismiss");
        // The id may be null, and it reaches the listener unchanged.
        String messageId = intent.getStringExtra("push_id");
        logger.d("push message id: " + messageId);
        TextUtils.isEmpty(messageId);

        PushManager pushManager = PushManager.getInstance(context);
        // The listener is a public field read fresh on each event, so nothing is forwarded while
        // it is unset.
        if (pushManager.listener != null) {
            pushManager.listener.onPushDismiss(context, messageId);
        }
    }

    @Override
    public void onPushOpen(Context context, Intent intent) {
        logger.d("==> onPushOpen");
        String messageId = intent.getStringExtra("push_id");
        logger.d("push message id: " + messageId);
        TextUtils.isEmpty(messageId);

        PushManager pushManager = PushManager.getInstance(context);
        if (pushManager.listener != null) {
            pushManager.listener.onPushOpen(context, messageId);
        }
    }

    @Override
    public void onPushReceive(Context context, Intent intent) {
        logger.d("==> onPushReceive");
        // The raw payload is a JSON string stored under the Parse data key, and the id is read
        // separately from the same intent.
        String pushData = intent.getStringExtra("com.parse.Data");
        String messageId = intent.getStringExtra("push_id");

        // Without a payload there is nothing to parse or forward, so neither the listener nor the
        // Parse default handling runs.
        if (pushData == null) {
            logger.e("Can not get push data from intent.");
            return;
        } else {
            LogMessages.logInfoToSink("Received push data: ", pushData, logger);
        }

        logger.d("push message id: " + messageId);
        TextUtils.isEmpty(messageId);
        // Only malformed JSON is handed back to the Parse default handling. Well-formed data goes
        // to the push manager's listener.
        JSONObject data;
        try {
            // parse the push data
            data = new JSONObject(pushData);
        } catch (JSONException e) {
            logger.e("Unexpected JSONException when receiving push data: ", e);
            super.onPushReceive(context, intent);
            return;
        }
        // Reached only with valid JSON, and the listener gets the parsed object rather than the
        // raw string.
        PushManager pushManager = PushManager.getInstance(context);
        if (pushManager.listener != null) {
            pushManager.listener.onPushReceive(context, messageId, data);
        }
    }
}

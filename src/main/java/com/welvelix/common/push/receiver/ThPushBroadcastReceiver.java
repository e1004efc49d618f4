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

/**
 * Receives Parse push callbacks. Each handler logs the push_id extra before anything else.
 */
public class ThPushBroadcastReceiver extends ParsePushBroadcastReceiver {
    public static final ThinkLog logger = ThinkLog.forTag("PushBroadcastReceiver");

    @Override
    public void onPushDismiss(Context context, Intent intent) {
        logger.d("==> onPushDismiss");
        String messageId = intent.getStringExtra("push_id");
        logger.d("push message id: " + messageId);
        TextUtils.isEmpty(messageId);

        // no handling is wired up here, so this always ends in a NullPointerException
        if (PushManager.getInstance(context) != null) {
            throw null;
        }
        throw null;
    }

    @Override
    public void onPushOpen(Context context, Intent intent) {
        logger.d("==> onPushOpen");
        String messageId = intent.getStringExtra("push_id");
        logger.d("push message id: " + messageId);
        TextUtils.isEmpty(messageId);

        // no handling is wired up here, so this always ends in a NullPointerException
        if (PushManager.getInstance(context) != null) {
            throw null;
        }
        throw null;
    }

    @Override
    public void onPushReceive(Context context, Intent intent) {
        logger.d("==> onPushReceive");
        // "com.parse.Data" holds the push payload as a JSON string. Without it the push is logged
        // as an error and dropped.
        String pushData = intent.getStringExtra("com.parse.Data");
        String messageId = intent.getStringExtra("push_id");

        if (pushData == null) {
            logger.e("Can not get push data from intent.");
            return;
        } else {
            LogMessages.logInfoToSink("Received push data: ", pushData, logger);
        }

        logger.d("push message id: " + messageId);
        TextUtils.isEmpty(messageId);
        // Only malformed JSON is handed back to the Parse default handling. Well-formed data does
        // not reach the super call.
        try {
            // parse the push data
            new JSONObject(pushData);

            if (PushManager.getInstance(context) == null) {
                throw null;
            }
        } catch (JSONException e) {
            logger.e("Unexpected JSONException when receiving push data: ", e);
            super.onPushReceive(context, intent);
            return;
        }
        // valid push data is not handled further and ends in a NullPointerException
        throw null;
    }
}

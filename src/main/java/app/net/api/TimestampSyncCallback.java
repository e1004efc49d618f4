/*
 * Handles the reply to a time sync request. On success it stores the integer "timestamp" field in
 * the static TimeSync.timestamp. On either outcome it notifies the listener, which it casts to
 * TimeSync.TimeSyncListener, so any other listener type throws ClassCastException.
 */
package app.net.api;

import app.net.SyncCompleteListener;
import app.net.async.Callback2;
import org.json.JSONException;
import org.json.JSONObject;

public final class TimestampSyncCallback implements Callback2 {

    public final SyncCompleteListener listener;

    public TimestampSyncCallback(SyncCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFail(int code, String msg) {
        SyncCompleteListener listener = this.listener;
        if (listener != null) {
            ((TimeSync.TimeSyncListener) listener).onComplete();
        }
    }

    @Override
    public void onSuccess(String response) {
        try {
            // If parsing fails, the previous timestamp stays as it was, and the listener below is
            // still notified.
            TimeSync.timestamp = new JSONObject(response).getInt("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SyncCompleteListener listener = this.listener;
        if (listener != null) {
            ((TimeSync.TimeSyncListener) listener).onComplete();
        }
    }
}

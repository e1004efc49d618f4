/*
 * Persists two cursor values in PrefsStore.prefs. The notify state is a plain int. The report
 * state is a one-field JSON object that is parsed back into CursorState on read.
 */
package app.coloring.book.main.business;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ThinkLog;
import app.main.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's day-range cursor as last reported by the user profile check, and the state the
 * user was last notified in; both kept in the main preferences.
 */
public final class CursorChecker {

    public static final ThinkLog LOG = ThinkLog.forTag("CursorChecker");

    public static int getLastNotifyState(@NonNull Context context) {
        // Returns 0 when no notify state has been stored.
        return PrefsStore.prefs.getInt(context, "cursor_last_notify_state", 0);
    }

    @Nullable
    public static CursorState getLastReportState(@NonNull Context context) {
        String data = PrefsStore.prefs.getString(context, "cursor_last_report_state", "");
        // An empty string is the default for a missing key, so no saved state gives null.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            CursorState state = new CursorState();
            // getInt throws JSONException when cursor_value is missing or not a number. The catch
            // then logs it and the method returns null.
            state.cursorValue = new JSONObject(data).getInt("cursor_value");
            return state;
        } catch (JSONException e) {
            LOG.error("CursorState ===> " + e.getMessage());
        }
        return null;
    }

    public static void setLastReportState(@NonNull Context context, @NonNull CursorState state) {
        // Only cursor_value is written, so a later read restores exactly that field. If building
        // the JSON fails, the earlier stored state is left in place.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cursor_value", state.cursorValue);
            PrefsStore.prefs.putString(context, "cursor_last_report_state", jsonObject.toString());
        } catch (JSONException e) {
            LOG.error("CursorState ===> " + e.getMessage());
        }
    }

    public static class CursorState {
        public int cursorValue;
    }
}

/*
 * Counts the distinct calendar days on which the app was opened. It keeps a day-start timestamp
 * and a counter as one JSON string in preferences under a single key. recordOpenDay loads the
 * record, compares today's day start with the stored one, and increments and saves only when they
 * differ. getOpenDays reads the count back. Loading yields null for absent or malformed data, and
 * each writer then starts from a fresh record with both fields at zero.
 */
package app.challenge;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ThinkLog;
import app.main.PrefsStore;
import app.main.glide.DateUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public final class DayRangeTracker {

    public static final ThinkLog LOG = ThinkLog.forTag("UserUsageTimeHost");

    /**
     * Never reports less than 1, so a user with no saved record or a stored count of 0 reads as
     * one day.
     */
    public static int getOpenDays(@NonNull Context context) {
        DayRangeInfo info = loadDayRangeInfo(context);
        int openDays = 1;
        if (info != null) {
            openDays = Math.max(info.openDays, 1);
        }
        return openDays;
    }

    @Nullable
    public static DayRangeInfo loadDayRangeInfo(@NonNull Context context) {
        // The empty default makes an absent key reach the null return below instead of the JSON
        // parser.
        String data = PrefsStore.prefs.getString(context, "day_range_info", "");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            DayRangeInfo info = new DayRangeInfo();
            // getLong and getInt throw JSONException when a key is missing or not numeric, so a
            // partial record also ends in the catch and returns null.
            info.lastTime = jsonObject.getLong("last_time");
            info.openDays = jsonObject.getInt("open_days");
            return info;
        } catch (JSONException e) {
            LOG.error("DayRangeInfo ===> " + e.getMessage());
        }
        return null;
    }

    /**
     * Replaces only the counter and keeps the stored lastTime, so a recordOpenDay later on the
     * same day still adds nothing.
     */
    public static void setOpenDays(@NonNull Context context, int openDays) {
        DayRangeInfo info = loadDayRangeInfo(context);
        if (info == null) {
            info = new DayRangeInfo();
        }
        info.openDays = openDays;
        saveDayRangeInfo(context, info);
    }

    public static void recordOpenDay(@NonNull Context context) {
        DayRangeInfo info = loadDayRangeInfo(context);
        if (info == null) {
            LOG.info("updateDayRangeInfo ===> info == null");
            info = new DayRangeInfo();
        }
        // Reducing the clock to the start of its day gives every call within one day the same
        // value, so repeated opens count once. For example, count 3 with yesterday's start stored
        // becomes count 4 with today's start on the first call today, and later calls return
        // early. A fresh record goes from 0 to 1.
        long today = DateUtils2.getStartOfDay(System.currentTimeMillis());
        if (today == info.lastTime) {
            LOG.info("updateDayRangeInfo ===> info.getLastTime() == today");
            return;
        }
        info.lastTime = today;
        info.openDays = info.openDays + 1;
        saveDayRangeInfo(context, info);
    }

    /**
     * Both fields are written as one string, so a load always sees a matching pair; a JSON failure
     * is logged and nothing is stored.
     */
    public static void saveDayRangeInfo(@NonNull Context context, @NonNull DayRangeInfo info) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("last_time", info.lastTime);
            jsonObject.put("open_days", info.openDays);
            String data = jsonObject.toString();
            PrefsStore.prefs.putString(context, "day_range_info", data);
        } catch (JSONException e) {
            LOG.error("updateDayRangeInfo ===> " + e.getMessage());
        }
    }

    public static class DayRangeInfo {
        public long lastTime;
        public int openDays;
    }

}

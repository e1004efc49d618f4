/*
 * Holds event-reporting settings read from JSON. fromJsonString parses the text and hands it to
 * fromJson, returning null on any failure. fromJson converts the second values to milliseconds and
 * collects the non-empty event URLs, and pickRandomEventUrl then returns one of those URLs at
 * random.
 */
package ads.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import static app.log.LogMessages.appendFourParts;
import static app.log.LogMessages.startBuilder;

public class TrackingConfig {
    /**
     * The 15-minute default applies to instances built directly. fromJson sets the same value from
     * 900 seconds, which gives 900000.
     */
    public long refreshInterval = TimeUnit.MINUTES.toMillis(15);
    public String tag;
    public int eventInterval = 0;
    public int eventThreshold = 1;
    public List<String> eventUrls = new ArrayList<>();

    public static TrackingConfig fromJsonString(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return fromJson(jsonObject);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    public static TrackingConfig fromJson(JSONObject jsonObject) {
        TrackingConfig config = new TrackingConfig();
        config.tag = jsonObject.optString("c");
        config.refreshInterval = jsonObject.optLong("refresh_interval", 15 * 60) * 1000;
        // Seconds become milliseconds, and the value is 0 when absent.
        config.eventInterval = jsonObject.optInt("event_interval") * 1000;
        config.eventThreshold = jsonObject.optInt("event_threshold", 1);

        JSONArray eventUrlArray = jsonObject.optJSONArray("event_url");
        // Empty or missing entries are dropped, so eventUrls holds only non-empty strings.
        if (eventUrlArray != null && eventUrlArray.length() > 0) {
            int size = eventUrlArray.length();
            for (int i = 0; i < size; i++) {
                String url = eventUrlArray.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    config.eventUrls.add(url);
                }
            }
        }
        return config;
    }

    public String pickRandomEventUrl() {
        if (eventUrls == null || eventUrls.isEmpty()) {
            return "";
        }

        // Shuffles the stored list in place, so its order changes with each call. The loop then
        // returns the first non-empty entry.
        Collections.shuffle(eventUrls);
        for (int i = 0; i < eventUrls.size(); i++) {
            String url = eventUrls.get(i);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return "";
    }

    @NonNull @Override public String toString() {
        StringBuilder sb = startBuilder("c is ");
        appendFourParts(sb, tag, ", ", "refresh_interval", " is ");
        sb.append(refreshInterval).append(", ");

        sb.append("event_interval").append(" is ").append(eventInterval).append(", ");

        sb.append("event_threshold").append(" is ").append(eventThreshold).append(", ");

        sb.append("event_url").append(" is ").append(eventUrls);
        return sb.toString();
    }
}

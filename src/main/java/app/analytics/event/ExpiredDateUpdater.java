/*
 * Runs on its own thread after a 200 response and stores the expiry value parsed from the JSON
 * body in AnalyticsConfig and in preferences.
 */
package app.analytics.event;

import org.json.JSONObject;

import app.core.ThemeHelper;

public final class ExpiredDateUpdater implements Runnable {
    public final RequestCallback listener;
    public final String json;

    public ExpiredDateUpdater(RequestCallback listener, String json) {
        this.listener = listener;
        this.json = json;
    }

    @Override
    public void run() {
        String value = this.json;

        try {
            // For a body {"data":{"v":"12345"}} this yields 12345. A non-JSON body or a missing
            // key throws before anything changes; a non-numeric v throws after refreshTime is set,
            // but before expiredDate and the preferences are written.
            value = (new JSONObject(value)).getJSONObject("data").getString("v");
            AnalyticsConfig.refreshTime = System.currentTimeMillis();
            AnalyticsConfig.expiredDate = Long.parseLong(value);
            ThemeHelper.putPreference("event_expired_date", Long.parseLong(value));
            ThemeHelper.putPreference("refresh_event_expired_date", AnalyticsConfig.refreshTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Holds an app's id, version, name and bundle id, copied from a BidAppSource, and turns them into
 * a JSON object under the keys id, ver, name and bundle.
 */
package app.ads.bid;

import org.json.JSONException;
import org.json.JSONObject;

public final class BidApp {

    public String appVersion;
    public String appName;
    public String appId;
    public String bundleId;

    /**
     * The byte marker is not read; the constructor copies the four strings across.
     */
    public BidApp(BidAppSource source, byte marker){
        appId = source.appId;
        appVersion = source.appVersion;
        appName = source.appName;
        bundleId=source.bundleId;
    }

    /**
     * Null fields are left out of the object, and each put has its own try, so one failed field
     * does not keep the later ones from being written.
     */
    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (appId != null) {
                jsonObject.put("id", appId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (appVersion != null) {
                jsonObject.put("ver", appVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (appName != null) {
                jsonObject.put("name", appName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (bundleId != null) {
                jsonObject.put("bundle", bundleId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static final class BidAppSource {
        public String appVersion;
        public String appId;
        public String appName;
        public String bundleId;
    }
}

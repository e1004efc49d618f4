package ad.request.app;

import org.json.JSONObject;

/**
 * The constructor keeps nothing from the builder.
 */
public final class AppInfo {
    public AppInfo(AppInfoBuilder builder) {

    }

    /**
     * Nothing is kept, so the section is an empty JSON object.
     */
    public final JSONObject toJson() {
        return new JSONObject();
    }

    public static final class AppInfoBuilder {
        public String appName, bundle; // 包名
        public String version;        // 版本
        public String storeUrl;      // 下载地址
    }
}

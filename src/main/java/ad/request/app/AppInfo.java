package ad.request.app;

/**
 * The constructor keeps nothing from the builder.
 */
public final class AppInfo {
    public AppInfo(AppInfoBuilder builder) {

    }

    public static final class AppInfoBuilder {
        public String appName, bundle; // 包名
        public String version;        // 版本
        public String storeUrl;      // 下载地址
    }
}

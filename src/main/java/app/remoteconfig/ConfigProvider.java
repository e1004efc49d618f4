/*
 * Supplies RemoteConfig with app details through the inner ContextLoader, which implements
 * RemoteConfig.ConfigHost. ContextLoader reads the outer instance's ConfigInfo and ConfigRecord,
 * the installed package version and the current locale. Because it is an inner class, each getter
 * reads the provider's fields at call time, so configRecord must be assigned before
 * getSettingValue or getSettingVersion runs.
 */
package app.remoteconfig;

import android.content.Context;

import app.core.ThinkLog;
import app.core.ThemeHelper;
import app.files.DeviceUtils;

public class ConfigProvider {
    public static final ThinkLog LOG = ThinkLog.forTag("TrcRemoveConfigProvider");
    public ConfigInfo configInfo;
    public ConfigRecord configRecord;

    public ConfigProvider(ConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    public class ContextLoader implements RemoteConfig.ConfigHost {
        public Context context;

        public ContextLoader(Context context) {
            // Keeps only the application context, so the loader does not hold a shorter-lived
            // context.
            this.context = context.getApplicationContext();
        }

        @Override
        public int getAppVersionCode() {
            DeviceUtils.PackageVersionInfo versionInfo = DeviceUtils.getPackageVersionInfo(this.context, this.context.getPackageName());
            // Falls back to 0 when no version info is found for the package.
            return versionInfo != null?versionInfo.versionCode:0;
        }

        @Override
        public String getInstallChannel() {
            // Returns the locale field, which forceRefresh sends as install_channel.
            return ConfigProvider.this.configInfo.locale;
        }

        @Override
        public String getLanguage() {
            return ThemeHelper.getLocale().getLanguage();
        }

        @Override
        public String getSettingValue() {
            // forceRefresh sends this as the region query parameter.
            return ConfigProvider.this.configRecord.value;
        }

        @Override
        public int getSettingVersion() {
            // forceRefresh sends this as user_random_number.
            return ConfigProvider.this.configRecord.version;
        }

        @Override
        public String getPath() {
            // The appId, which ConfigFetcher appends to the URL path.
            return ConfigProvider.this.configInfo.appId;
        }

        @Override
        public String getProductCode() {
            return ConfigProvider.this.configInfo.productCode;
        }

        @Override
        public int getDefaultVersionCode() {
            // RemoteConfig.loadConfig uses this number as a raw resource id for the default
            // config; 0 means there is none.
            return ConfigProvider.this.configInfo.versionCode;
        }
    }

    public static class ConfigInfo {
        public String appId;
        public int versionCode;
        public String productCode;
        public String locale;

        /**
         * The parameter order (appId, productCode, versionCode, locale) differs from the field
         * order.
         */
        public ConfigInfo(String appId, String productCode, int versionCode, String locale) {
            this.appId = appId;
            this.productCode = productCode;
            this.versionCode = versionCode;
            this.locale = locale;
        }
    }
}

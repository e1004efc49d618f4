package com.bytedance.msdk.api;

import com.bytedance.sdk.openadsdk.TTCustomController;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): start-up settings. */
public class TTAdConfig {

    private String appId;

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        /**
         * Only appId is kept here; every other setter ignores its argument, unlike the mediation
         * SDK, whose config passes these settings on at start-up.
         */
        public Builder appName(String appName) {
            return this;
        }

        public Builder openDebugLog(boolean debug) {
            return this;
        }

        public Builder usePangleTextureView(boolean use) {
            return this;
        }

        public Builder isPanglePaid(boolean paid) {
            return this;
        }

        public Builder setKeywords(String keywords) {
            return this;
        }

        public Builder data(String data) {
            return this;
        }

        public Builder setPangleTitleBarTheme(int theme) {
            return this;
        }

        public Builder allowPangleShowNotify(boolean allow) {
            return this;
        }

        public Builder allowPangleShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder setPangleDirectDownloadNetworkType(int... types) {
            return this;
        }

        public Builder needPangleClearTaskReset(String... activities) {
            return this;
        }

        public Builder customController(TTCustomController controller) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}

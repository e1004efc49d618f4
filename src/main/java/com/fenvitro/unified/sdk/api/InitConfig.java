/*
 * Carries start-up settings (debug flag, channel and the deprecated retention window), filled in
 * through a fluent Builder. The built InitConfig keeps the builder itself and reads its fields on
 * every getter call.
 */
package com.fenvitro.unified.sdk.api;

import com.tornerel.ads.core.api.utils.LogUtil;

public class InitConfig {
    /**
     * The builder is not copied, so setter calls made after build() show through this config's
     * getters.
     */
    public Builder builder;

    public InitConfig(Builder builder) {
        this.builder = builder;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean isDebugMode() {
        return builder.debugMode;
    }

    public Day1Retention getDay1Retention() {
        return builder.day1Retention;
    }

    public String getChannel() {
        return builder.channel;
    }

    public static class Builder {
        @Deprecated
        public Day1Retention day1Retention;
        public boolean debugMode;
        public String channel;

        /**
         * Each call returns a new config over this same builder, so every config built from one
         * builder reports identical values.
         */
        public InitConfig build() {
            return new InitConfig(this);
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        @Deprecated
        public Builder setDay1Retention(Day1Retention day1Retention) {
            LogUtil.d("InitConfig", "setDay1Retention: " + day1Retention);
            this.day1Retention = day1Retention;
            return this;
        }

        /**
         * Each setter returns the builder so calls can be chained before build().
         */
        public Builder setChannel(String channel) {
            LogUtil.d("InitConfig", "setChannel: " + channel);
            this.channel = channel;
            return this;
        }
    }
}

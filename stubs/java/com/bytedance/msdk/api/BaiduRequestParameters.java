package com.bytedance.msdk.api;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): request options (not used by the stand-in). */
public class BaiduRequestParameters {

    public static class Builder {

        public Builder downloadAppConfirmPolicy(int v) {
            return this;
        }

        public BaiduRequestParameters build() {
            return new BaiduRequestParameters();
        }
    }
}

package com.bytedance.msdk.api;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): request options (not used by the stand-in). */
public class BaiduExtraOptions {

    public static class Builder {

        public Builder setGDTExtraOption(int v) {
            return this;
        }

        public Builder setCacheVideoOnlyWifi(boolean v) {
            return this;
        }

        public Builder setBaiduRequestParameters(BaiduRequestParameters v) {
            return this;
        }

        public BaiduExtraOptions build() {
            return new BaiduExtraOptions();
        }
    }
}

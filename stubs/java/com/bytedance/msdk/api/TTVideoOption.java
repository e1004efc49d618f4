package com.bytedance.msdk.api;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): request options (not used by the stand-in). */
public class TTVideoOption {

    public static class Builder {

        public Builder setMuted(boolean v) {
            return this;
        }

        public Builder setGDTExtraOption(GDTExtraOption v) {
            return this;
        }

        public Builder setBaiduExtraOption(BaiduExtraOptions v) {
            return this;
        }

        public TTVideoOption build() {
            return new TTVideoOption();
        }
    }
}

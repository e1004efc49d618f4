package com.bytedance.msdk.api;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): request options (not used by the stand-in). */
public class GDTExtraOption {

    public static class Builder {

        public Builder setFeedExpressType(int v) {
            return this;
        }

        public Builder setGDTAutoPlayMuted(boolean v) {
            return this;
        }

        public Builder setAutoPlayPolicy(int v) {
            return this;
        }

        public Builder setDownAPPConfirmPolicy(int v) {
            return this;
        }

        public GDTExtraOption build() {
            return new GDTExtraOption();
        }
    }
}

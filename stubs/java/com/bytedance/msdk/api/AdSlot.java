package com.bytedance.msdk.api;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): what an ad request asks for. */
public class AdSlot {

    private int adCount = 1;

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        /**
         * These setters ignore their arguments in this stub, unlike the mediation SDK, whose slot
         * carries them with the ad request.
         */
        public Builder setAdStyleType(int type) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setTTVideoOption(TTVideoOption option) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            return this;
        }

        public Builder setBannerSize(int size) {
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = Math.max(1, count);
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}

/*
 * Per-ad settings: video starts muted unless set otherwise, and the express size falls back to 320
 * by 250 dp.
 */
package com.tornerel.ads.core.api.ad.config;

/**
 * What the app sets on an ad for all its line items: whether video plays muted and the size of
 * express ads.
 */
public class AdConfig {

    /**
     * The express size used when the app sets none (dp).
     */
    public static final AdSize DEFAULT_EXPRESS_AD_SIZE = new AdSize(320, 250);

    /**
     * Muted by default.
     */
    private boolean muted = true;
    private AdSize expressAdSize;

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public AdSize getExpressAdSize() {
        return expressAdSize;
    }

    public void setExpressAdSize(AdSize expressAdSize) {
        this.expressAdSize = expressAdSize;
    }

    /**
     * Never returns null, for example it gives 320*250 while no size is set.
     */
    public AdSize getExpressAdSizeOrDefault() {
        return expressAdSize != null ? expressAdSize : DEFAULT_EXPRESS_AD_SIZE;
    }
}

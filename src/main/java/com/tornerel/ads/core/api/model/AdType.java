/*
 * Maps the numeric ad format used by the config and the events to a constant, and back again with
 * getType. The lookup in from scans every constant, so a number without a constant, such as 9 or
 * -1, falls back to Unknown rather than failing. canIncludeBanner groups the formats a banner line
 * item may fill.
 */
package com.tornerel.ads.core.api.model;

/**
 * Ad formats of the mediation, with the numeric type the config and the events use.
 */
public enum AdType {
    Unknown(0, "Unknown"),
    Banner(1, "Banner"),
    Interstitial(2, "Interstitial"),
    Native(3, "Native"),
    RewardedVideo(4, "RewardedVideo"),
    FeedList(5, "FeedList"),
    Splash(6, "Splash"),
    MixView(7, "MixView"),
    MixFullScreen(8, "MixFullScreen");

    private final int type;
    private final String name;

    AdType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Banner line items can serve this format: banners and the two mixed formats.
     */
    public boolean canIncludeBanner() {
        return this == Banner || this == MixView || this == MixFullScreen;
    }

    /**
     * A type the config does not know gives Unknown.
     */
    public static AdType from(int type) {
        // Linear scan: 4 matches RewardedVideo on the fifth step, while 9 matches nothing and
        // falls through to the default.
        for (AdType adType : values()) {
            if (adType.type == type) {
                return adType;
            }
        }
        return Unknown;
    }
}

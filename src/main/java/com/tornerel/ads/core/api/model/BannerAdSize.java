/*
 * Maps the config's banner size code to fixed dp dimensions and converts them to pixels for a
 * given context. getSize falls back to UNKNOWN, which still measures 320x50, so an unrecognised
 * code never leaves a banner without a size. Pixel values come from the context's display metrics
 * at call time, so they follow density and rotation.
 */
package com.tornerel.ads.core.api.model;

import android.content.Context;

import com.tornerel.ads.core.api.utils.ScreenUtil;

/**
 * Banner sizes of a line item. A width of 0 dp takes the screen width.
 */
public enum BannerAdSize {
    BANNER_320x50(0, 320, 50, "320x50"),
    BANNER_300x250(1, 300, 250, "300x250"),
    BANNER_320x100_LARGE(2, 320, 100, "320x100"),
    BANNER_468x60(3, 468, 60, "468x60"),
    BANNER_728x90(4, 728, 90, "728x90"),
    BANNER_AUTO(5, 0, 50, "Auto"),
    @Deprecated
    SMART_BANNER(6, 0, 50, "Smart"),
    UNKNOWN(-1, 320, 50, "Unknown");

    private final int size;
    private final int widthDp;
    private final int heightDp;
    private final String desc;

    BannerAdSize(int size, int widthDp, int heightDp, String desc) {
        this.size = size;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.desc = desc;
    }

    public static BannerAdSize getSize(int size) {
        for (BannerAdSize bannerAdSize : values()) {
            if (bannerAdSize.size == size) {
                return bannerAdSize;
            }
        }
        return UNKNOWN;
    }

    public String getDesc() {
        return desc;
    }

    public int getWidthDp() {
        return widthDp;
    }

    public int getHeightDp() {
        return heightDp;
    }

    public int getWidth(Context context) {
        // Converts with rounding: BANNER_320x50 at density 2.625 gives 320*2.625+0.5 = 840.5,
        // truncated to 840 px. BANNER_AUTO and SMART_BANNER return widthPixels instead.
        return widthDp > 0 ? ScreenUtil.dp2px(context, widthDp) : ScreenUtil.getScreenWidth(context);
    }

    public int getHeight(Context context) {
        // Height is always dp based: 50 dp at density 2.625 is 131.25, plus 0.5, truncated to 131
        // px.
        return ScreenUtil.dp2px(context, heightDp);
    }
}

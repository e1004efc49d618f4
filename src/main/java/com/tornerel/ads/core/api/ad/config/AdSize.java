/*
 * An immutable width and height in dp. It converts each side to pixels for a given context through
 * ScreenUtil.dp2px.
 */
package com.tornerel.ads.core.api.ad.config;

import android.content.Context;

import com.tornerel.ads.core.api.utils.ScreenUtil;

/**
 * A size in dp, as the app asks for express (network-rendered) ads.
 */
public class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidthPx(Context context) {
        return ScreenUtil.dp2px(context, width);
    }

    public int getHeightPx(Context context) {
        return ScreenUtil.dp2px(context, height);
    }

    @Override
    public String toString() {
        // For example, 320 by 250 gives "320*250".
        return width + "*" + height;
    }
}

/*
 * Immutable width and height of a banner in dp. Nothing here checks that they are positive.
 */
package com.obtador.ads.core;

/**
 * Banner size in dp.
 */
public class AdSize {
    public final int width;
    public final int height;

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
}

package com.mintegral.msdk.out;

/** Stand-in for the Mintegral SDK (com.mintegral.msdk): a banner size (type, width, height). */
public class BannerSize {
    public final int type;
    public final int width;
    public final int height;

    public BannerSize(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }
}

/*
 * Plain holder of one media file's value, type and pixel size; getValue returns value, which is
 * null until set.
 */
package com.tornerel.ads.core.internal.creative.vast.model;

/**
 * A VAST MediaFile element: one encoding of the video.
 */
public class MediaFile {

    public String value;
    public String type;
    public int width;
    public int height;

    public String getValue() {
        return value;
    }
}

/*
 * A bare holder: value is set directly and read back through getValue.
 */
package com.tornerel.ads.core.internal.creative.vast.model;

/**
 * A VAST ClickTracking element: a URL pinged when the video is clicked.
 */
public class ClickTracking {

    public String value;

    public String getValue() {
        return value;
    }
}

package com.bytedance.sdk.openadsdk;

/** Stand-in for the ByteDance Pangle SDK (com.bytedance.sdk.openadsdk): a location the app passes. */
public class TTLocation {

    private final double latitude;
    private final double longitude;

    public TTLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

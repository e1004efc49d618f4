package com.mintegral.msdk.out;

/** Stand-in for the Mintegral SDK (com.mintegral.msdk): one native ad (the placeholder). */
public class Campaign {

    public String getAppName() {
        return "Ad";
    }

    public String getAppDesc() {
        return "Placeholder ad";
    }

    public String getAdCall() {
        return "Open";
    }

    public String getPackageName() {
        return "";
    }

    public String getIconUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }

    public double getRating() {
        return 5;
    }
}

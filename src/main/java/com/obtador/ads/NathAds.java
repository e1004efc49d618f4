/*
 * Holds the SDK-wide test-mode switch as one static flag that any caller can set and read.
 */
package com.obtador.ads;

/**
 * Settings of the Nath ad SDK; in test mode bid requests carry "test": 1.
 */
public class NathAds {
    public static boolean testMode;

    public static boolean getTestMode() {
        return testMode;
    }
}

/*
 * Turns the HTTP status of a failed bid request into a NathAdError. The error keeps the status as
 * its code and names it in the message.
 */
package com.obtador.ads.core;

import com.obtador.ads.NathAdError;

/**
 * Maps a failed bid request's status code to an error.
 */
public class NathAdsHelper {
    public static NathAdError getAdError(int code) {
        return new NathAdError(code, "Bid request failed, status code: " + code);
    }
}

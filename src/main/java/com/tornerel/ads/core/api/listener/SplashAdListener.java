/*
 * AdListener plus a callback for when the user skips the splash.
 */
package com.tornerel.ads.core.api.listener;

public interface SplashAdListener extends AdListener {

    void onAdSkipped();
}

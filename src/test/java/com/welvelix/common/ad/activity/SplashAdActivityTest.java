/*
 * Checks the splash screen on a later launch, once with the ad network serving an ad and once with
 * its loads failing. relaunchToSplash finishes a first run, drains the intents that run started
 * and launches again from the launcher intent. The After method turns the failure switch off, so
 * it cannot carry into other tests.
 */
package com.welvelix.common.ad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.rennonix.aldazo.main.ui.activity.MainActivity;
import com.welvelix.common.ad.R;

import adnetwork.standin.PlaceholderAds;
import daily.color.paint.AppFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {

    @After
    public void networksServeAgain() {
        PlaceholderAds.setLoadFails(PlaceholderAds.MOBRAIN, false);
    }

    /** The app-open placement: a later launch shows the S_AppOpen splash ad, then the main screen. */
    @Test
    public void laterLaunchShowsSplashAdThenMain() {
        SplashAdActivity splash = relaunchToSplash();
        ViewGroup adContainer = splash.findViewById(R.id.fl_ad_container);
        assertTrue(AppFlow.waitFor(() -> AppFlow.findText(adContainer, "Ad") != null));
        assertFalse(splash.isFinishing());

        Intent next = AppFlow.waitForStarted(8000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The ad view is removed from its container by the time the main screen is started.
        assertEquals(0, adContainer.getChildCount());
    }

    /** When no splash ad loads, the splash screen waits its load time, then opens the main screen. */
    @Test
    public void splashWithoutAdOpensMainAfterLoadTime() {
        PlaceholderAds.setLoadFails(PlaceholderAds.MOBRAIN, true);
        SplashAdActivity splash = relaunchToSplash();
        // No ad and no next screen for three seconds, then the main screen within another 1.5
        // seconds. This pins the fallback to between 3 and 4.5 seconds of idle time.
        AppFlow.idle(3000);
        assertNull(AppFlow.nextStarted());
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.fl_ad_container)).getChildCount());

        Intent next = AppFlow.waitForStarted(1500);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The user went through consent on a first launch; the app is started again from the launcher. */
    private static SplashAdActivity relaunchToSplash() {
        AppFlow.startToMain().finish();
        AppFlow.idle(200);
        // Drains every intent queued by the first launch, so startNext below returns the activity
        // started by the launcher intent.
        while (AppFlow.nextStarted() != null) {
            // the first launch's screens are done with
        }
        // startNext builds the next started activity, which is expected to be the splash screen.
        AppFlow.build(AppFlow.launcherIntent());
        return AppFlow.startNext();
    }
}

/*
 * Covers the developer tools reached from Settings and the ads debug screens. The first test sets
 * the debug and developer-door prefs before opening Settings, so the develop mode row leads to
 * DeveloperActivity. In one session it then moves server time back a day, switches debug mode off,
 * opens Misc Infos and ads debug, and loads and plays the test rewarded ad. The second test builds
 * the ads debug screen straight from an intent and checks that a feeds-video screen without an ad
 * has no presenter yet still closes on back.
 */
package com.rennonix.aldazo.main.ui.activity.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import adnetwork.standin.PlaceholderAds;
import app.main.PrefsStore;
import app.torvetor.item.ToggleDiagnosticItem;

import com.rennonix.aldazo.main.ui.activity.SettingsActivity;
import com.rennonix.aldazo.main.ui.activity.SettingsActivityTest;
import com.welvelix.common.ad.activity.FeedsVideoAdActivity;
import com.welvelix.common.ad.debug.AdsDebugActivity;
import com.welvelix.common.ad.debug.AdsDebugTestAdsActivity;

import daily.color.paint.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DeveloperActivityTest {

    /** With debug mode on and the developer door once opened, Settings "develop mode" opens the tools; server time goes back a day; "Enable Debug Mode" switches; Misc Infos and the ads debug screen open; the test rewarded ad loads and rewards. */
    @Test
    public void developerToolsFromSettings() {
        // Both prefs are written before Settings is opened, since the develop mode row is used
        // right after opening.
        PrefsStore.prefs.setBoolean(AppFlow.app(), "debug_mode_enabled", true);
        PrefsStore.prefs.setBoolean(AppFlow.app(), "developer_door_opened", true);
        SettingsActivity settings = SettingsActivityTest.openSettings();
        SettingsActivityTest.item(settings, "develop mode").performClick();
        DeveloperActivity developer = AppFlow.startNext();

        SettingsActivityTest.item(developer, "Make Server Time To Yesterday").performClick();
        // 2.5 seconds lets the server-time action complete before its result toast is read.
        AppFlow.idle(2500);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // The expected day is the local clock minus one day, formatted yyyy-MM-dd, and the toast
        // must end with it after "success ==> ".
        String day = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
        assertEquals("success ==> " + day, ShadowToast.getTextOfLatestToast());

        // "Enable Debug Mode" switches debug mode off
        ((ToggleDiagnosticItem) developer.findViewById(DeveloperActivity.ITEM_ID_ENABLE_DEBUG_MODE)).toggleButton.performClick();
        AppFlow.idle(500);
        // Debug mode was set true above, so a single tap must turn it off.
        assertFalse(PrefsStore.isDebugModeEnabled(developer));

        SettingsActivityTest.item(developer, "Misc Infos").performClick();
        Intent misc = AppFlow.nextStarted();
        assertEquals(MiscInfoDebugActivity.class.getName(), misc.getComponent().getClassName());
        // Building each started screen checks that it starts; its contents are not inspected.
        AppFlow.build(misc);

        developer.findViewById(DeveloperActivity.ITEM_ID_ADS).performClick();
        Intent ads = AppFlow.nextStarted();
        assertEquals(AdsDebugActivity.class.getName(), ads.getComponent().getClassName());
        AppFlow.build(ads);

        // the test rewarded ad: loaded, then watched to its end
        developer.findViewById(DeveloperActivity.ITEM_ID_ADS_TEST_LOAD).performClick();
        // The load completes later, so the toast text is polled until it reads "Rewarded Ads
        // Loaded!".
        assertTrue(AppFlow.waitFor(() -> "Rewarded Ads Loaded!".equals(ShadowToast.getTextOfLatestToast())));
        developer.findViewById(DeveloperActivity.ITEM_ID_ADS_TEST_SHOW).performClick();
        // Idles the placeholder video's length plus 1.5 seconds, so playback has ended and the
        // Close control is showing.
        AppFlow.idle(PlaceholderAds.VIDEO_MILLIS + 1500);
        AppFlow.findText(developer, "Close").performClick();
        AppFlow.idle(500);
        // The reward toast appears only after Close, which proves the full watch was credited.
        assertEquals("Rewarded!", ShadowToast.getTextOfLatestToast());
    }

    /** The ads debug screen's "Test Ads" -> "Show Feeds Video Ad": the config has no FV_Test ad, so the screen opens empty, and back leaves it. */
    @Test
    public void feedsVideoTestAdWithoutAd() {
        AppFlow.startToMain();
        // startToMain runs app startup first; the debug screen itself is built directly from an
        // intent, not through Settings.
        AdsDebugActivity ads = AppFlow.build(new Intent(AppFlow.app(), AdsDebugActivity.class));
        ads.findViewById(AdsDebugActivity.ITEM_ID_TEST_ADS).performClick();
        AdsDebugTestAdsActivity testAds = AppFlow.startNext();
        testAds.findViewById(AdsDebugTestAdsActivity.ITEM_ID_SHOW_FEEDS_VIDEO).performClick();
        FeedsVideoAdActivity feedsVideo = AppFlow.startNext();
        // With no FV_Test ad in the config, the screen never gets a presenter.
        assertNull(feedsVideo.mFeedsVideoAdPresenter);
        // Back is sent as a down and up pair, like a real key press, and the screen must finish
        // even with nothing loaded.
        feedsVideo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        feedsVideo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(feedsVideo.isFinishing());
    }
}

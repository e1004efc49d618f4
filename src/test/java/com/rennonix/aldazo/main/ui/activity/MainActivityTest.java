/*
 * Robolectric tests of the main screen: its tabs and its coin and diamond counters, the card that
 * resumes an unfinished picture, and the back-press exit flow with its confirm dialog, exit screen
 * and exit interstitial. PlaceholderAds.setLoadFails and StubServers.setRemoteConfig change
 * settings the next test would also see, so each test that sets them restores them in a finally
 * block. backToMain drives the main screen through leaving and coming back, which is when the exit
 * ad is loaded. The exit tests then follow the dialog, the finishing main screen and whichever
 * activity is started next.
 */
package com.rennonix.aldazo.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.rennonix.aldazo.main.business.feature.UserAssetsManager;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.PicDrawInfo;
import com.welvelix.common.ui.view.CustomTabLayout;

import ads.core.AdManager;
import adnetwork.standin.PlaceholderAds;
import app.coloring.util.CacheFiles;
import app.drawinfo.PicDrawInfoDao;

import daily.color.paint.AppFlow;
import daily.color.paint.R;
import daily.color.paint.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The main hub has the three tabs and the coin and diamond counters, refreshed on resume. */
    @Test
    public void mainHubShowsTabsAndCounters() {
        MainActivity main = AppFlow.startToMain();

        CustomTabLayout tabs = AppFlow.view(main, R.id.tl_titles);
        assertEquals(3, tabs.getTabCount());
        for (String title : new String[]{"Gallery", "Explore", "Mine"}) {
            assertNotNull(title, AppFlow.findText(tabs, title));
        }
        // The starting balance, 1 diamond and 150 coins, is what the later checks count from.
        assertEquals("1", main.tvDiamondCount.getText().toString());
        assertEquals("150", main.tvGoldCoinCount.getText().toString());

        // Spending 50 coins leaves 150 − 50 = 100. The pause and resume that follow are what make
        // the counter show the new value.
        UserAssetsManager.getInstance().reducePropsCountWithCommit(main, "gold_coin", 50);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        assertEquals("100", main.tvGoldCoinCount.getText().toString());
    }

    /** The continue card offers the newest unfinished picture after its delay and opens it. */
    @Test
    public void continueCardOpensNewestUnfinishedPicture() throws Exception {
        Application app = AppFlow.app();
        PicDrawInfoDao dao = new PicDrawInfoDao(app);
        // cat, owl and fish are inserted a second apart, so each one is newer than the one before.
        // fish goes in last with its boolean flag set, and only owl gets a progress file. The card
        // is therefore expected to pick owl rather than the newer fish or the older cat.
        dao.insertDrawInfo(new PicDrawInfo("animal_cat", 10, points(2), 0, false, 0, 0, false));
        AppFlow.idle(1000);
        dao.insertDrawInfo(new PicDrawInfo("animal_owl", 10, points(3), 0, false, 0, 0, false));
        AppFlow.idle(1000);
        dao.insertDrawInfo(new PicDrawInfo("animal_fish", 10, points(10), 0, true, 0, 0, false));
        File progress = CacheFiles.getProgressFile(app, "animal_owl");
        progress.getParentFile().mkdirs();
        // A one-byte file is enough for the progress file to exist.
        Files.write(progress.toPath(), new byte[]{1});

        MainActivity main = AppFlow.startToMain();
        View card = AppFlow.view(main, R.id.ll_main_unfinished_picture_container);
        // The card is hidden at start and must be visible 3.5 seconds later, so the offer comes
        // after a delay.
        assertNotEquals(View.VISIBLE, card.getVisibility());
        AppFlow.idle(3500);
        assertEquals(View.VISIBLE, card.getVisibility());

        card.performClick();
        Intent next = AppFlow.nextStarted();
        assertEquals(ColorFillActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("animal_owl", ((ColorFillInfo) next.getParcelableExtra(ColorFillActivity.KEY_COLOR_FILL_INFO)).getId());
        AppFlow.idle(1000);
        // Once the picture has been opened from it, the card turns INVISIBLE.
        assertEquals(View.INVISIBLE, card.getVisibility());
    }

    /**
     * Back on the main screen asks to confirm; "exit" closes the main screen through the
     * exit screen, which shows the exit interstitial loaded when the user came back to the main
     * screen; with the first network's loads failing, the next network's ad shows over that screen.
     */
    @Test
    public void backConfirmsAndExitsThroughExitAd() {
        // The first network's loads fail, so the exit interstitial has to come from the next
        // network in the flow. The finally block turns loading back on even when an assertion
        // fails.
        PlaceholderAds.setLoadFails(PlaceholderAds.MOBRAIN, true);
        try {
            exitThroughExitAd();
        } finally {
            PlaceholderAds.setLoadFails(PlaceholderAds.MOBRAIN, false);
        }
    }

    private static void exitThroughExitAd() {
        MainActivity main = AppFlow.startToMain();
        Instrumentation instrumentation = backToMain(main);
        // The exit interstitial loads after the return to the main screen and must be ready before
        // back is pressed.
        assertTrue(AppFlow.waitFor(() -> AdManager.getInstance().isInterstitialAdLoaded(main, "I_ExitApp")));

        main.onBackPressed();
        AppFlow.idle(100);
        DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.DIALOG_TAG_EXIT_CONFIRM);
        assertNotNull(AppFlow.findText(confirm.requireView(), main.getString(R.string.dialog_msg_app_exit_confirm)));
        ViewGroup adContainer = confirm.requireView().findViewById(R.id.ll_ad_container);
        // The confirm dialog fills its ad container with an ad whose view shows the text "Ad".
        assertTrue(AppFlow.waitFor(() -> AppFlow.findText(adContainer, "Ad") != null));
        confirm.requireView().findViewById(R.id.btn_exit).performClick();
        AppFlow.idle(100);

        assertTrue(main.isFinishing());
        Intent next = AppFlow.nextStarted();
        // Exiting goes through ExitingActivity, which must be showing the ad and must not be
        // finishing yet.
        assertEquals(ExitingActivity.class.getName(), next.getComponent().getClassName());
        ExitingActivity exiting = AppFlow.build(next);
        AppFlow.idle(100);
        assertTrue(exiting.mIsShowingAd);
        assertFalse(exiting.isFinishing());

        // The interstitial covers the exiting screen until it is closed; back on it, the screen
        // finishes.
        AppFlow.findText(exiting, "Close").performClick();
        // After "Close", pausing and resuming the exit screen acts as the user's return. 1100 ms
        // of idling then lets the screen finish.
        instrumentation.callActivityOnPause(exiting);
        instrumentation.callActivityOnResume(exiting);
        AppFlow.idle(1100);
        assertTrue(exiting.isFinishing());
    }

    /** The user leaves the main screen and comes back: the exit ad is loaded then. */
    private static Instrumentation backToMain(MainActivity main) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        return instrumentation;
    }

    /** With no ads served: the confirm keeps its placeholder and the app closes without the exit screen. */
    @Test
    public void exitWithoutAdsClosesWithoutExitScreen() {
        PlaceholderAds.setLoadFails(PlaceholderAds.MOBRAIN, true);
        // With both networks failing, no ad can load. The confirm dialog keeps its placeholder
        // image, and exiting starts no other activity.
        PlaceholderAds.setLoadFails(PlaceholderAds.MINTEGRAL, true);
        try {
            MainActivity main = AppFlow.startToMain();
            main.onBackPressed();
            AppFlow.idle(3000);
            DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.DIALOG_TAG_EXIT_CONFIRM);
            assertEquals(View.VISIBLE, confirm.requireView().findViewById(R.id.iv_ad_placeholder).getVisibility());
            assertNull(AppFlow.findText(confirm.requireView().findViewById(R.id.ll_ad_container), "Ad"));
            confirm.requireView().findViewById(R.id.btn_exit).performClick();
            AppFlow.idle(100);

            assertTrue(main.isFinishing());
            assertNull(AppFlow.nextStarted());
        } finally {
            PlaceholderAds.setLoadFails(PlaceholderAds.MOBRAIN, false);
            PlaceholderAds.setLoadFails(PlaceholderAds.MINTEGRAL, false);
        }
    }

    /** The server's exit-ad config names a flow but no providers: the main screen opens and no exit ad loads. */
    @Test
    public void exitAdConfigWithoutProvidersLoadsNoAd() {
        // The %s slot takes either nothing or a Providers block; formatted with "", the config
        // names a flow but no providers.
        String config = "{\"Enabled\": \"YES\", \"Flow\": [\"ModooPlay\"]%s}";
        StubServers.setRemoteConfig("I_ExitApp", String.format(config, ""));
        try {
            MainActivity main = AppFlow.startToMain();
            backToMain(main);
            AppFlow.idle(1000);
            // The main screen still opens and goes through leaving and coming back, yet no exit ad
            // is loaded.
            assertFalse(AdManager.getInstance().isInterstitialAdLoaded(main, "I_ExitApp"));
        } finally {
            // Restores the config with its Providers block, so later tests can load the exit ad
            // again.
            StubServers.setRemoteConfig("I_ExitApp", String.format(config,
                    ", \"Providers\": {\"ModooPlay\": {\"ProviderType\": \"ModooPlay-Interstitial\", \"\": \"i_exitapp\"}}"));
        }
    }

    /**
     * Builds count points on the diagonal, the point list given to PicDrawInfo; for example, 3
     * gives (0,0), (1,1), (2,2).
     */
    private static List<Point> points(int count) {
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            points.add(new Point(i, i));
        }
        return points;
    }
}

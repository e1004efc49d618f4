/*
 * Launches the app against the stub server, walks the main screen's queue of pop-up dialogs, and
 * checks how the check-in and gift rewards change the user's tip and gold counts. Each flow begins
 * with secondLaunch, since the first launch shows no pop page. leaveAndReturn runs the pop queue
 * again by cycling the activity lifecycle. Ad load failures are switched on per network before
 * launch and reset in the teardown, so a test that makes every network fail reaches the
 * lucky-reward fallback. Counts are read before each action and compared as differences, never as
 * fixed totals.
 */
package daily.color.paint;

import static daily.color.paint.AppFlow.app;
import static daily.color.paint.AppFlow.findText;
import static daily.color.paint.AppFlow.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.rennonix.aldazo.main.business.feature.UserAssetsManager;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;
import com.rennonix.aldazo.main.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import adnetwork.standin.PlaceholderAds;
import app.common.core.report.ReportController;
import app.main.PrefsStore;
import app.main.VideoPrefs;

/**
 * The daily check-in, the daily gift picture, and the rewarded video and lucky reward (as
 * the reward dialogs see them), from the launcher on the stub server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsFlowTest {

    /**
     * The failure switches are static and outlast a test, so all three are reset even after tests
     * that never set them.
     */
    @After
    public void tearDown() {
        PlaceholderAds.setLoadFails(PlaceholderAds.MOBRAIN, false);
        PlaceholderAds.setLoadFails(PlaceholderAds.MINTEGRAL, false);
        PlaceholderAds.setLoadFails(PlaceholderAds.GDT, false);
    }

    /** The first launch shows no pop page; the second shows the one-time Halloween dialog. */
    private static MainActivity secondLaunch() {
        // The first session is closed completely, so its queued intents do not leak into the
        // second.
        close(AppFlow.startToMain());
        MainActivity main = AppFlow.startToMain();
        // Dismissing this dialog first lets a later pass of the queue offer the next dialog.
        DialogFragment halloween = (DialogFragment) waitForFragment(main, "ChallengeHalloweenDialogFragment");
        assertNotNull(halloween);
        halloween.dismiss();
        idle(300);
        return main;
    }

    /** The user leaves the main screen for another one and comes back: the pop queue runs again. */
    private static void leaveAndReturn(MainActivity main) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause, stop, restart, start and resume follow the order Android uses when the user comes
        // back from another screen.
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        idle(200);
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        idle(500);
    }

    /** The user closes the app: the main screen is destroyed and what it started is dropped. */
    private static void close(MainActivity main) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        instrumentation.callActivityOnDestroy(main);
        idle(300);
        // nextStarted returns null once no started intent is left, which ends the drain.
        while (AppFlow.nextStarted() != null) {
            // drop what the closed session started
        }
    }

    /** Idles until the fragment with the tag is on the screen (null if it never comes). */
    private static Fragment waitForFragment(MainActivity main, String tag) {
        // The wait's own result is ignored: on a timeout the lookup below returns null, and the
        // callers assert on it.
        AppFlow.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Counts come from the same store the reward dialogs write to.
     */
    private static int props(String propsId) {
        return UserAssetsManager.getInstance().getPropsCount(app(), propsId);
    }

    private static Dialog checkInDialog(MainActivity main) {
        DialogFragment checkIn = (DialogFragment) waitForFragment(main, "DailySignInDialogFragment");
        assertNotNull("the check-in dialog", checkIn);
        // The buttons live in the dialog's window, not in the fragment's view.
        return checkIn.getDialog();
    }

    @Test
    public void dailyCheckInOncePerDay() {
        MainActivity main = secondLaunch();
        // Read after the launch, so anything the launch itself granted is excluded from the
        // difference.
        int tips = props("tip");
        // Returning runs the queue again, and this time it offers the check-in.
        leaveAndReturn(main);
        // The pop page offers the check-in; day 1 (the first of daily_check_in.json) gives 1 hint.
        Dialog checkIn = checkInDialog(main);
        assertNotNull(findText(checkIn, "Day 1"));
        checkIn.findViewById(R.id.tv_single_receive).performClick();
        idle(500);
        assertNotNull(waitForFragment(main, "SingleReceivedDialogFragment"));
        // Day 1 gives one tip, so the count rises by exactly one.
        assertEquals(tips + 1, props("tip"));

        // The same day, the Mine tab's check-in icon shows the day as done: nothing to receive.
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SingleReceivedDialogFragment")).dismiss();
        idle(300);
        // The same day, the check-in is opened again from the icon instead of the queue.
        main.findViewById(R.id.iv_daily_check_in).performClick();
        checkIn = checkInDialog(main);
        assertEquals(View.GONE, checkIn.findViewById(R.id.tv_single_receive).getVisibility());
        assertEquals(View.VISIBLE, checkIn.findViewById(R.id.ll_checked_in_container).getVisibility());
        // Still one more than before: the second opening granted nothing.
        assertEquals(tips + 1, props("tip"));
    }

    @Test
    public void checkInDoubledByRewardedVideo() {
        // The body is shared with the variant where only one network can fill the video.
        checkInDoubled();
    }

    /** With the other networks failing, the GDT line item fills the rewarded video. */
    @Test
    public void checkInDoubledByTheGdtVideoWhenTheOthersFail() {
        // Only two of the three networks fail, so the third still fills the video and the same
        // doubled reward is expected.
        PlaceholderAds.setLoadFails(PlaceholderAds.MOBRAIN, true);
        PlaceholderAds.setLoadFails(PlaceholderAds.MINTEGRAL, true);
        checkInDoubled();
    }

    private static void checkInDoubled() {
        MainActivity main = secondLaunch();
        int tips = props("tip");
        main.findViewById(R.id.iv_daily_check_in).performClick();
        checkInDialog(main).findViewById(R.id.ll_double_receive_container).performClick();
        idle(1000);
        // The placeholder video covers the screen; closing it after it played grants the reward.
        idle(PlaceholderAds.VIDEO_MILLIS + 500);
        View closeAd = findText(main, "Close");
        assertNotNull("the rewarded video", closeAd);
        closeAd.performClick();
        idle(500);
        assertNotNull(waitForFragment(main, "SingleReceivedDialogFragment"));
        // Doubling gives two tips instead of the plain one.
        assertEquals(tips + 2, props("tip"));
    }

    @Test
    public void luckyGoldWhenTheVideoCannotLoad() {
        // With all three networks failing no video loads, so the double tap falls back to the
        // lucky reward.
        PlaceholderAds.setLoadFails(PlaceholderAds.MOBRAIN, true);
        PlaceholderAds.setLoadFails(PlaceholderAds.MINTEGRAL, true);
        PlaceholderAds.setLoadFails(PlaceholderAds.GDT, true);
        MainActivity main = secondLaunch();
        int gold = props("gold_coin");
        int tips = props("tip");
        main.findViewById(R.id.iv_daily_check_in).performClick();
        checkInDialog(main).findViewById(R.id.ll_double_receive_container).performClick();
        assertNotNull(waitForFragment(main, "LuckyRewardDialogFragment"));
        // The lucky reward pays 4 gold and leaves the tips unchanged.
        assertEquals(gold + 4, props("gold_coin"));
        assertEquals(tips, props("tip"));
    }

    /** The lucky gold is granted once, also when the screen turns while it shows. */
    @Test
    public void luckyGoldOnceWhenTheScreenTurns() {
        PlaceholderAds.setLoadFails(PlaceholderAds.MOBRAIN, true);
        PlaceholderAds.setLoadFails(PlaceholderAds.MINTEGRAL, true);
        PlaceholderAds.setLoadFails(PlaceholderAds.GDT, true);
        MainActivity main = secondLaunch();
        int gold = props("gold_coin");
        main.findViewById(R.id.iv_daily_check_in).performClick();
        checkInDialog(main).findViewById(R.id.ll_double_receive_container).performClick();
        assertNotNull(waitForFragment(main, "LuckyRewardDialogFragment"));
        // Recreating the activity restores the showing dialog; the balance must still have risen
        // by 4, not 8.
        main.recreate();
        idle(500);
        assertEquals(gold + 4, props("gold_coin"));
    }

    @Test
    public void dailyGiftPictureTheDayAfterInstall() throws Exception {
        // A user who prefers flowers and animals: the featured list then holds the locked rose and bird.
        postPreference("flower,animal");
        // The finally block clears the server's preference even when an assertion fails, since it
        // would otherwise carry over to later tests.
        try {
            close(AppFlow.startToMain());
            // The first session took place yesterday (the app reads the JVM's clock, which
            // SystemClock does not move); the next launch is a new process, whose
            // LastSessionInitializer reads that session's start.
            long oneDay = TimeUnit.DAYS.toMillis(1);
            // Install time and last launch time both move back one day, so the next launch counts
            // as the day after install; an install at 10:00 today becomes 10:00 yesterday.
            PrefsStore.setInstallTime(app(), PrefsStore.getInstallTime(app()) - oneDay);
            PrefsStore.prefs.putLong(app(), "last_launch_time", PrefsStore.getLastSessionStartTime(app()) - oneDay);
            // The report controller's timestamp is set to the shifted session start, so it agrees
            // with the preferences.
            ReportController.getInstance().timestamp = PrefsStore.getLastSessionStartTime(app());
            MainActivity main = AppFlow.startToMain();
            ((DialogFragment) waitForFragment(main, "ChallengeHalloweenDialogFragment")).dismiss();
            leaveAndReturn(main);
            ((DialogFragment) waitForFragment(main, "DailySignInDialogFragment")).dismiss();
            leaveAndReturn(main);
            DialogFragment gift = (DialogFragment) waitForFragment(main, "DailyRewardDialogFragment");
            assertNotNull("the daily gift", gift);
            ColorFillInfo picture = gift.getArguments().getParcelable("color_fill_info");
            // The gift must be a locked picture, which the flower and animal preference supplies.
            assertTrue(picture.isNeedUnlock());
            gift.getDialog().findViewById(R.id.btn_watch_video).performClick();
            idle(300);
            // Watching the video sets a flag stored under the picture's id.
            assertTrue(VideoPrefs.getFlag(app(), picture.getId()));
            // The colouring screen must start within 500 ms of the tap.
            Intent colouring = AppFlow.waitForStarted(500);
            assertEquals(ColorFillActivity.class.getName(), colouring.getComponent().getClassName());

            // One gift a day: back on the main screen the other locked picture is not offered.
            leaveAndReturn(main);
            // The gift is gone by tag on the next pass, so only one gift is offered per day.
            assertNull(main.getSupportFragmentManager().findFragmentByTag("DailyRewardDialogFragment"));
        } finally {
            postPreference("");
        }
    }

    /**
     * Sends tag_list form-encoded to the stub server; an empty string clears the preference, and
     * any reply other than 200 fails the test.
     */
    private static void postPreference(String tags) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL(StubServers.baseUrl() + "/api/v2/user_preference").openConnection();
        // With doOutput set, getOutputStream switches the connection to POST.
        connection.setDoOutput(true);
        connection.getOutputStream().write(("tag_list=" + tags).getBytes("UTF-8"));
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}

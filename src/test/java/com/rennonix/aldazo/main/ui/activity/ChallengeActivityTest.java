/*
 * Robolectric tests that walk the challenge feature from the Explore "more" link through the
 * challenge list, a challenge's levels, the story dialogs and the colouring screen, plus two
 * direct calls to ChallengeManager.syncLocalChallengeSessionInfos with session lists parsed from
 * JSON. openChallengeList is the shared entry point: it waits until the list adapter holds the two
 * challenges the stub server sends, so each screen test starts from a laid-out list. The screen
 * tests then build each started activity from its intent and find dialogs by fragment tag. They
 * rely on the first row being "Three-day garden", whose first picture is flower_tulip.
 */
package com.rennonix.aldazo.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.rennonix.aldazo.main.model.ChallengeItemInfo;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.LocalChallengeSessionInfo;
import com.rennonix.aldazo.main.ui.dialog.ChallengeSuffixPlotDialogFragment;

import app.challenge.ChallengeManager;
import app.main.PrefsStore;
import app.coloring.util.CacheFiles;
import app.coloring.util.GsonHelper;

import daily.color.paint.AppFlow;
import daily.color.paint.ColourAPictureTest;
import daily.color.paint.R;
import daily.color.paint.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChallengeActivityTest {

    /** Explore's challenge "more" opens the list; it shows the server's challenges. */
    private static ChallengeActivity openChallengeList() {
        MainActivity main = AppFlow.startToMain();
        main.findViewById(R.id.tv_explore_challenge_more).performClick();
        ChallengeActivity list = AppFlow.startNext();
        RecyclerView challenges = AppFlow.view(list, R.id.rv_challenge_list);
        // The count 2 matches the challenges the stub server lists. At least one laid-out child is
        // needed so callers can click getChildAt(0) at once.
        assertTrue(AppFlow.waitFor(() -> challenges.getAdapter() != null && challenges.getAdapter().getItemCount() == 2
                && challenges.getChildCount() > 0));
        return list;
    }

    /** The challenge list shows each challenge the server lists. */
    @Test
    public void listShowsServerChallenges() {
        ChallengeActivity list = openChallengeList();
        assertNotNull(AppFlow.findText(list, "Three-day garden"));
    }

    /** The list's download cut off by the network at start, the list screen fetches it again and shows it. */
    @Test
    public void listCutOffAtStartIsFetchedAgain() {
        // Only the next body from this path is cut. The test passes only if the list screen asks
        // for the challenges again and the second, whole response fills the adapter within
        // openChallengeList's wait.
        StubServers.cutNextBody("/api/v2/challenges");
        openChallengeList();
    }

    /** A challenge opens on its levels; the first picture tells its story, then "enjoy" opens it for colouring. */
    @Test
    public void challengeStoryLeadsToColouring() {
        ChallengeActivity list = openChallengeList();
        RecyclerView challenges = AppFlow.view(list, R.id.rv_challenge_list);
        challenges.getChildAt(0).performClick();
        // The row click starts the detail screen; its intent is checked for the target class
        // before the activity is built from it.
        Intent open = AppFlow.nextStarted();
        assertEquals(ChallengeDetailActivity.class.getName(), open.getComponent().getClassName());
        ChallengeDetailActivity detail = AppFlow.build(open);

        RecyclerView pictures = AppFlow.view(detail, R.id.rv_challenge_detail_picture);
        assertTrue(AppFlow.waitFor(() -> pictures.getChildCount() > 0));
        assertNotNull(AppFlow.findText(detail, "Three-day garden"));
        pictures.getChildAt(0).performClick();
        // Gives the click's dialog time to be added before it is looked up by its tag.
        AppFlow.idle(300);
        DialogFragment story = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("ChallengePrefixPlotDialogFragment");
        assertNotNull("the story before the picture", story);
        assertNotNull(AppFlow.findText(story.getDialog(), "A tulip to start"));

        AppFlow.view(story.getDialog(), R.id.tv_challenge_prefix_plot_enjoy).performClick();
        Intent colouring = AppFlow.waitForStarted(500);
        assertEquals(ColorFillActivity.class.getName(), colouring.getComponent().getClassName());
        // flower_tulip, the stubbed challenge's first picture, reaches the colouring screen in the
        // ColorFillInfo extra.
        assertEquals("flower_tulip", ((ColorFillInfo) colouring.getParcelableExtra(ColorFillActivity.KEY_COLOR_FILL_INFO)).getId());
    }

    /** A first sync, where the first session has no picture yet, keeps the later session that has one. */
    @Test
    public void firstSyncKeepsSessionsAfterOneWithoutPicture() {
        // Session "1" has no session_pic_item while session "2" holds flower_daisy, with nothing
        // stored yet for challenge "1".
        ChallengeItemInfo challenge = GsonHelper.getInstance().fromJson("{\"challenge_id\":\"1\",\"session_items\":["
                + "{\"session_id\":\"1\"},{\"session_id\":\"2\",\"session_pic_item\":{\"id\":\"flower_daisy\"}}]}",
                ChallengeItemInfo.class);
        List<LocalChallengeSessionInfo> local = ChallengeManager.getInstance()
                .syncLocalChallengeSessionInfos(AppFlow.app(), "1", challenge.session_items);
        // Worked case: session "1" without a picture is dropped and session "2" is kept. That
        // gives one local entry with id "2", so a missing picture must not stop the sync of later
        // sessions.
        assertEquals(1, local.size());
        assertEquals("2", local.get(0).getId());
    }

    /** Old progress stored under challenge "10" waits for the challenge that holds its picture. */
    @Test
    public void oldProgressWaitsForTheChallengeWithItsPicture() {
        // Stored progress names challenge "10", session "1", picture animal_owl, completed;
        // neither challenge synced below has id "10".
        PrefsStore.setLocalChallengeInfo(AppFlow.app(), "{\"itemList\":[{\"id\":\"10\",\"sessionIdInfoList\":"
                + "[{\"id\":\"1\",\"picId\":\"animal_owl\",\"hasCompleted\":true}]}]}");
        ChallengeManager manager = ChallengeManager.getInstance();
        ChallengeItemInfo garden = GsonHelper.getInstance().fromJson("{\"challenge_id\":\"1\",\"session_items\":["
                + "{\"session_id\":\"1\",\"session_pic_item\":{\"id\":\"flower_tulip\"}}]}", ChallengeItemInfo.class);
        ChallengeItemInfo night = GsonHelper.getInstance().fromJson("{\"challenge_id\":\"2\",\"session_items\":["
                + "{\"session_id\":\"1\",\"session_pic_item\":{\"id\":\"animal_owl\"}}]}", ChallengeItemInfo.class);

        // Both challenges have a session "1", so a match on session id would give the completion
        // to the garden. Instead the tulip session stays incomplete, while challenge "2", whose
        // session holds animal_owl, takes the completed flag.
        assertFalse(manager.syncLocalChallengeSessionInfos(AppFlow.app(), "1", garden.session_items).get(0).isHasCompleted());
        assertTrue(manager.syncLocalChallengeSessionInfos(AppFlow.app(), "2", night.session_items).get(0).isHasCompleted());
    }

    /**
     * The first picture coloured in full, its closing story shows; closed while the video
     * to share is being made, the story takes the video's frames no further.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void closingStoryWhileItsVideoIsMade() throws InterruptedException {
        ChallengeActivity list = openChallengeList();
        ((RecyclerView) AppFlow.view(list, R.id.rv_challenge_list)).getChildAt(0).performClick();
        ChallengeDetailActivity detail = AppFlow.build(AppFlow.nextStarted());
        RecyclerView pictures = AppFlow.view(detail, R.id.rv_challenge_detail_picture);
        assertTrue(AppFlow.waitFor(() -> pictures.getChildCount() > 0));
        pictures.getChildAt(0).performClick();
        AppFlow.idle(300);
        DialogFragment story = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("ChallengePrefixPlotDialogFragment");
        AppFlow.view(story.getDialog(), R.id.tv_challenge_prefix_plot_enjoy).performClick();
        ColorFillActivity fill = AppFlow.build(AppFlow.waitForStarted(500));
        // Colouring can begin only once the picture data is loaded and the canvas has a positive
        // scale.
        assertTrue(AppFlow.waitFor(() -> fill.mColorFillData != null && fill.mScale > 0));
        ColourAPictureTest.fillAll(fill).dismissAllowingStateLoss();
        fill.finish();
        // back on the levels
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Takes the detail screen through pause, stop, restart, start and resume, as when the user
        // comes back from colouring, so it can show the finished picture.
        system.callActivityOnPause(detail);
        system.callActivityOnStop(detail);
        system.callActivityOnRestart(detail);
        system.callActivityOnStart(detail);
        system.callActivityOnResume(detail);
        AppFlow.idle(500);

        // The same first picture, now coloured in full, opens the closing story instead of the
        // prefix story.
        pictures.getChildAt(0).performClick();
        AppFlow.idle(300);
        ChallengeSuffixPlotDialogFragment end = (ChallengeSuffixPlotDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("ChallengeSuffixPlotDialogFragment");
        AppFlow.view(end.getDialog(), R.id.iv_challenge_suffix_plot_share).performClick();
        AppFlow.idle(300);
        DialogFragment type = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("ShareContentTypeDialogFragment");
        AppFlow.view(type.getDialog(), R.id.iv_share_content_type_video).performClick();
        // the replay loads and begins the video file; the story is closed before its frames are made
        File video = CacheFiles.getGeneratedVideoFile(detail, "flower_tulip", true);
        // At most 400 rounds of idling the main looper and sleeping 50 ms, about 20 seconds. The
        // real sleep lets work off the main thread advance while the looper runs what is posted
        // back.
        for (int i = 0; i < 400 && !video.exists(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(video.exists());
        // The story is closed once the video file exists but before its frames are done. After 3
        // seconds of idling, the fragment must no longer be added.
        AppFlow.view(end.getDialog(), R.id.iv_challenge_suffix_plot_close).performClick();
        AppFlow.idle(3000);
        assertFalse(end.isAdded());
    }
}

package com.rennonix.aldazo.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.rennonix.aldazo.main.ui.fragment.NoviceGuideFragment;
import com.rennonix.aldazo.main.ui.fragment.NoviceVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.main.PrefsStore;
import daily.color.paint.AppFlow;
import daily.color.paint.ColourAPictureTest;
import daily.color.paint.R;
import daily.color.paint.StubServers;

/**
 * With the remote config's guide mode "initshowguide", the first start opens the novice
 * guide over the main screen; the user picks the shown colour, fills the shown area, and leaves.
 * In the default mode "openpicvideoguide", the first picture opened shows the video guide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoviceGuideActivityTest {

    @Test
    public void firstRunGuide() {
        NoviceGuideActivity guide = guideAtItsSecondStep().get();
        int left = guide.mCurrentColorFillIndex.getAreaList().size();
        NoviceGuideFragment.GuideInfo step = guide.mNoviceGuideFg.mCurrentNoviceGuideInfo;
        tap(guide.mNoviceGuideFg.getView(), step.tapPoint.x, step.tapPoint.y);
        assertEquals(left - 1, guide.mCurrentColorFillIndex.getAreaList().size());

        guide.findViewById(R.id.tv_novice_guide_skip).performClick();
        assertTrue(guide.isFinishing());
    }

    /** The guide screen closes while the hint of the last step, begun by the fill, fades in. */
    @Test
    public void guideClosedWhileTheLastHintFadesIn() {
        ActivityController<NoviceGuideActivity> controller = guideAtItsSecondStep();
        NoviceGuideFragment guide = controller.get().mNoviceGuideFg;
        touch(guide.getView(), guide.mCurrentNoviceGuideInfo.tapPoint.x, guide.mCurrentNoviceGuideInfo.tapPoint.y);
        assertEquals(2, guide.getGuideIndex());
        controller.pause().stop().destroy();
        assertNull(guide.getView());
    }

    /** The server's config asks for the guide; the user picks the colour the first step shows. */
    private static ActivityController<NoviceGuideActivity> guideAtItsSecondStep() {
        StubServers.setRemoteConfig("app_FreshGuideMode", "initshowguide");
        // the launch waits for the config the server sends once the user has agreed
        MainActivity main = AppFlow.startToMain();
        Intent next = AppFlow.nextStarted();
        assertEquals(NoviceGuideActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PrefsStore.isFirstTimeOpenColorFill(main));

        ActivityController<NoviceGuideActivity> controller = Robolectric.buildActivity(NoviceGuideActivity.class, next).setup();
        NoviceGuideActivity guide = controller.get();
        assertTrue(AppFlow.waitFor(() -> guide.mNoviceGuideFg != null && guide.mNoviceGuideFg.getView() != null
                && guide.mNoviceGuideFg.getGuideIndex() == 0));
        AppFlow.idle(600);
        View colour = guide.mPaletteAdapter.getViewByPosition(guide.rvPalette, 0);
        Rect rect = new Rect();
        colour.getGlobalVisibleRect(rect);
        tap(guide.mNoviceGuideFg.getView(), rect.centerX(), rect.centerY());
        assertEquals(1, guide.mNoviceGuideFg.getGuideIndex());
        return controller;
    }

    @Test
    public void firstPictureVideoGuide() {
        StubServers.setRemoteConfig("app_FreshGuideMode", null);
        ColorFillActivity fill = ColourAPictureTest.openFromGallery(AppFlow.startToMain(), 0);
        NoviceVideoFragment video = (NoviceVideoFragment) fill.getSupportFragmentManager().findFragmentById(R.id.fl_color_fill_guide_container);
        assertFalse(PrefsStore.isFirstTimeOpenColorFill(fill));
        // the mask closes by itself, then the video loads
        assertTrue(AppFlow.waitFor(() -> Shadows.shadowOf(video.vvVideo).getVideoURIString() != null));
        assertEquals("android.resource://daily.color.paint/" + R.raw.novice_guide_video, Shadows.shadowOf(video.vvVideo).getVideoURIString());
        assertTrue(fill.getResources().openRawResourceFd(R.raw.novice_guide_video).getLength() > 0);
        // only the video and Skip show until the video ends, then the end screen shows
        View page = video.getView();
        assertEquals(0f, page.findViewById(R.id.tv_novice_video_first_step_content).getAlpha(), 0f);
        for (int id : new int[] {R.id.iv_novice_video_play, R.id.tv_novice_video_start, R.id.v_novice_video_mask}) {
            assertEquals(View.GONE, page.findViewById(id).getVisibility());
        }
        Shadows.shadowOf(video.vvVideo).getOnCompletionListener().onCompletion(new MediaPlayer() {
            @Override
            public void seekTo(int msec) {
                // the ended guide video rewinds
            }
        });
        for (int id : new int[] {R.id.iv_novice_video_play, R.id.tv_novice_video_start, R.id.v_novice_video_mask}) {
            assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
        }

        video.getView().findViewById(R.id.tv_novice_video_skip).performClick();
        AppFlow.idle(500);
        assertNull(fill.getSupportFragmentManager().findFragmentById(R.id.fl_color_fill_guide_container));
    }

    private static void tap(View view, float x, float y) {
        touch(view, x, y);
        AppFlow.idle(600);
    }

    private static void touch(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x, y, 0));
    }
}

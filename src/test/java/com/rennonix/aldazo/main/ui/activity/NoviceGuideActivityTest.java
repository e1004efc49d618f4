package com.rennonix.aldazo.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.rennonix.aldazo.main.ui.fragment.NoviceGuideFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.main.PrefsStore;
import daily.color.paint.AppFlow;
import daily.color.paint.R;
import daily.color.paint.StubServers;

/**
 * Job 5: with the remote config's guide mode "initshowguide", the first start opens the novice
 * guide over the main screen; the user picks the shown colour, fills the shown area, and leaves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoviceGuideActivityTest {

    /** The server's config asks for the guide. */
    @BeforeClass
    public static void guideModeOnServer() {
        StubServers.start();
        StubServers.setRemoteConfig("app_FreshGuideMode", "initshowguide");
    }

    @Test
    public void firstRunGuide() {
        // the launch waits for the config the server sends once the user has agreed
        MainActivity main = AppFlow.startToMain();
        Intent next = AppFlow.nextStarted();
        assertEquals(NoviceGuideActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PrefsStore.isFirstTimeOpenColorFill(main));

        NoviceGuideActivity guide = AppFlow.build(next);
        assertTrue(AppFlow.waitFor(() -> guide.mNoviceGuideFg != null && guide.mNoviceGuideFg.getView() != null
                && guide.mNoviceGuideFg.getGuideIndex() == 0));
        AppFlow.idle(600);
        View colour = guide.mPaletteAdapter.getViewByPosition(guide.rvPalette, 0);
        Rect rect = new Rect();
        colour.getGlobalVisibleRect(rect);
        tap(guide.mNoviceGuideFg.getView(), rect.centerX(), rect.centerY());
        assertEquals(1, guide.mNoviceGuideFg.getGuideIndex());

        int left = guide.mCurrentColorFillIndex.getAreaList().size();
        NoviceGuideFragment.GuideInfo step = guide.mNoviceGuideFg.mCurrentNoviceGuideInfo;
        tap(guide.mNoviceGuideFg.getView(), step.tapPoint.x, step.tapPoint.y);
        assertEquals(left - 1, guide.mCurrentColorFillIndex.getAreaList().size());

        guide.findViewById(R.id.tv_novice_guide_skip).performClick();
        assertTrue(guide.isFinishing());
    }

    private static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x, y, 0));
        AppFlow.idle(600);
    }
}

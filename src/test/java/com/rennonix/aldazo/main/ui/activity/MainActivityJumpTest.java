/*
 * Robolectric tests that deliver notification intents to an already running MainActivity through
 * onNewIntent and check what each action leads to. The result is a dialog granting hints, a toast
 * for an unknown picture, or the start of another screen. jump builds each intent with only the
 * target and the action, so callers add any extras.
 */
package com.rennonix.aldazo.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.rennonix.aldazo.main.business.feature.UserAssetsManager;
import com.rennonix.aldazo.main.model.ColorFillInfo;

import daily.color.paint.AppFlow;
import daily.color.paint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Notification intents that reach the running main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJumpTest {

    private static Intent jump(String action) {
        return new Intent(AppFlow.app(), MainActivity.class).setAction(action);
    }

    /** The "+hints" notification offers hints; taking them without a video adds 2. */
    @Test
    public void addPointGivesTwoHints() {
        MainActivity main = AppFlow.startToMain();
        int tips = UserAssetsManager.getInstance().getPropsCount(main, "tip");
        // Calling onNewIntent directly reproduces a notification reaching the screen already on
        // top; the idle lets the dialog commit.
        main.onNewIntent(jump("action_jump_add_point"));
        AppFlow.idle(300);
        DialogFragment addPoint = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AddPointDialogFragment");
        assertNotNull("the add-point dialog", addPoint);

        // The single-receive button takes the reward without a video; the count must rise by 2,
        // e.g. 3 tips become 5.
        AppFlow.view(addPoint.getDialog(), R.id.tv_single_receive).performClick();
        AppFlow.idle(300);
        assertEquals(tips + 2, UserAssetsManager.getInstance().getPropsCount(main, "tip"));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("SingleReceivedDialogFragment"));
    }

    /** A bonus link to a picture the server does not know (404) shows the data-error toast. */
    @Test
    public void unknownBonusPictureShowsItsToast() {
        MainActivity main = AppFlow.startToMain();
        main.onNewIntent(jump("action_jump_facebook_bonus").putExtra("extra_pic_id", "no_such_picture"));
        // The bonus lookup answers asynchronously, so the test polls the latest toast until it
        // equals the data_exception string.
        assertTrue(AppFlow.waitFor(() -> main.getString(R.string.data_exception).equals(ShadowToast.getTextOfLatestToast())));
    }

    /** A new-picture notification of the challenge module opens the challenge list; "continue painting" opens its picture. */
    @Test
    public void notificationJumpsOpenTheirScreens() {
        MainActivity main = AppFlow.startToMain();
        ColorFillInfo picture = new ColorFillInfo("animal_cat", 0, false);
        // With picture_module set to "challenge", a daily_new jump is expected to start
        // ChallengeActivity.
        main.onNewIntent(jump("action_jump_daily_new").putExtra("color_fill_info", picture).putExtra("picture_module", "challenge"));
        assertEquals(ChallengeActivity.class.getName(), AppFlow.waitForStarted(300).getComponent().getClassName());

        // The same picture sent as paint_continue goes to the canvas, carrying its id under
        // KEY_COLOR_FILL_INFO.
        main.onNewIntent(jump("action_jump_paint_continue").putExtra("color_fill_info", picture));
        Intent colouring = AppFlow.waitForStarted(300);
        assertEquals(ColorFillActivity.class.getName(), colouring.getComponent().getClassName());
        assertEquals("animal_cat", ((ColorFillInfo) colouring.getParcelableExtra(ColorFillActivity.KEY_COLOR_FILL_INFO)).getId());
    }
}

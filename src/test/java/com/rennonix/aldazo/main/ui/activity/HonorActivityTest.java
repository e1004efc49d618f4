/*
 * Robolectric tests of the honor wall. Tasks are advanced through HonorManager or by colouring a
 * picture, then the wall, opened from the Mine tab, is read row by row. Paint-bucket counts are
 * read before and after each action, so each test checks the change rather than an absolute
 * balance. A reward tap either pays and shows SingleReceivedDialogFragment or, for an unfinished
 * task, toasts the task's description.
 */
package com.rennonix.aldazo.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.business.feature.UserAssetsManager;
import com.rennonix.aldazo.main.business.feature.honor.HonorManager;
import com.rennonix.aldazo.main.business.feature.honor.bean.HonorTaskAction;

import daily.color.paint.AppFlow;
import daily.color.paint.ColourAPictureTest;
import daily.color.paint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HonorActivityTest {

    /** The Mine tab's medal opens the honor wall. */
    private static HonorActivity openHonor(MainActivity main) {
        // The idle after startNext lets the wall load and lay out its task rows, which rowView
        // searches.
        main.findViewById(R.id.iv_mine_honor).performClick();
        HonorActivity honor = AppFlow.startNext();
        AppFlow.idle(300);
        return honor;
    }

    /** The view with the id in the task row whose name is given (the reward badge, the progress). */
    private static <V extends View> V rowView(HonorActivity honor, String taskName, int id) {
        // Only attached children are scanned, so a task row that is not laid out is reported as
        // missing rather than found.
        RecyclerView list = AppFlow.view(honor, R.id.rv_honor_task);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (AppFlow.findText(row, taskName) != null) {
                return row.findViewById(id);
            }
        }
        // Failing here names the task, instead of letting a renamed task surface later as a null
        // view.
        throw new AssertionError("no task " + taskName);
    }

    private static View rewardOf(HonorActivity honor, String taskName) {
        return rowView(honor, taskName, R.id.ll_honor_task_reward_container);
    }

    /** A share completes "Come and Join Us": the wall counts its badge, which pays a paint bucket. */
    @Test
    public void sharedPictureCompletesTaskAndPaysReward() {
        MainActivity main = AppFlow.startToMain();
        // Feeding a "share" action straight to the task helper counts a share without running the
        // share flow.
        HonorManager.getTaskHelper().consumeTaskAction(main, new HonorTaskAction("share"));
        int buckets = UserAssetsManager.getInstance().getPropsCount(main, "paint_bucket");

        HonorActivity honor = openHonor(main);
        // 1/9 means the share task is the one badge earned so far, out of nine tasks.
        assertEquals("Badges achieved: 1/9", ((TextView) AppFlow.view(honor, R.id.tv_honor_progress)).getText().toString());
        rewardOf(honor, "Come and Join Us").performClick();
        AppFlow.idle(300);

        // Exactly one bucket is paid: 5 before the tap must read 6 after.
        assertEquals(buckets + 1, UserAssetsManager.getInstance().getPropsCount(main, "paint_bucket"));
        assertNotNull(honor.getSupportFragmentManager().findFragmentByTag("SingleReceivedDialogFragment"));
    }

    /** A finished mandala (the server's tag "mandala") counts for "Mandala Master". */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp")
    public void finishedMandalaCounts() {
        // The fixed screen size and native graphics give the gallery and the canvas a real layout
        // to tap and draw on.
        MainActivity main = AppFlow.startToMain();
        ColorFillActivity fill = ColourAPictureTest.openFromGallery(main, 0);
        // Gallery picture 0 carries the tag list [mandala], which is what Mandala Master counts.
        assertEquals("[mandala]", fill.mColorFillInfo.getTags().toString());
        ColourAPictureTest.fillAll(fill).dismissAllowingStateLoss();
        fill.finish();
        HonorActivity honor = openHonor(main);
        TextView progress = rowView(honor, "Mandala Master", R.id.tv_honor_task_item_progress);
        // 1/5 is one finished mandala out of the five the task asks for.
        assertEquals("1/5", progress.getText().toString());
    }

    /** A task not yet done pays nothing: its badge shows what the task asks for. */
    @Test
    public void unfinishedTaskShowsItsDescription() {
        MainActivity main = AppFlow.startToMain();
        int buckets = UserAssetsManager.getInstance().getPropsCount(main, "paint_bucket");
        HonorActivity honor = openHonor(main);
        rewardOf(honor, "Come and Join Us").performClick();

        // The toast is the task's requirement; the bucket count is unchanged and no reward dialog
        // appears.
        assertEquals("Share a picture", ShadowToast.getTextOfLatestToast());
        assertEquals(buckets, UserAssetsManager.getInstance().getPropsCount(main, "paint_bucket"));
        assertNull(honor.getSupportFragmentManager().findFragmentByTag("SingleReceivedDialogFragment"));
    }
}

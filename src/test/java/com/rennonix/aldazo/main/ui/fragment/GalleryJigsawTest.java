/*
 * Follows a jigsaw group from the gallery through colouring. The jigsaw tag page is found by its
 * pager title, and its first piece opens ColorFillActivity. The picture is then filled in full,
 * and the finish and jigsaw dialogs chain on to the next piece. A second test opens the jigsaw
 * dialog for a picture outside any group and checks that it shows. The class runs under
 * Robolectric's native graphics mode, so drawing on the colouring screen uses real graphics.
 */
package com.rennonix.aldazo.main.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;
import com.rennonix.aldazo.main.ui.activity.MainActivity;
import com.rennonix.aldazo.main.ui.dialog.FinishArtShowDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.JigsawCompleteDialogFragment;

import daily.color.paint.AppFlow;
import daily.color.paint.ColourAPictureTest;
import daily.color.paint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryJigsawTest {

    /**
     * The gallery's jigsaw tag lists the pieces of the server's jigsaw group; a piece opens
     * for colouring. Finished, its reward taken, "Continue" shows the jigsaw, whose "Next picture"
     * opens the next piece.
     */
    @Test
    public void jigsawTagListsGroupPieces() {
        MainActivity main = AppFlow.startToMain();
        GalleryFragment gallery = null;
        // The loop keeps the last GalleryFragment found. If there is none, gallery stays null and
        // the next line throws.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GalleryFragment) {
                gallery = (GalleryFragment) fragment;
            }
        }
        ViewPager tags = gallery.getView().findViewById(R.id.vp_content);
        // The tag list fills after a refresh, so the page index is awaited before use. jigsawPage
        // returns -1 until a page titled jigsaw exists.
        assertTrue(AppFlow.waitFor(() -> jigsawPage(tags) >= 0));
        int jigsaw = jigsawPage(tags);
        tags.setCurrentItem(jigsaw);
        AppFlow.idle(300);
        // instantiateItem followed by finishUpdate returns the page fragment and commits its
        // pending transaction, so its view exists before the list is read.
        GalleryContentFragment page = (GalleryContentFragment) tags.getAdapter().instantiateItem(tags, jigsaw);
        tags.getAdapter().finishUpdate(tags);
        RecyclerView pieces = page.getView().findViewById(R.id.rlv_gallery_content);
        // Four pieces must be in the adapter and at least one laid out as a child view before
        // getChildAt(0) can be clicked.
        assertTrue(AppFlow.waitFor(() -> pieces.getAdapter() != null && pieces.getAdapter().getItemCount() == 4
                && pieces.getChildCount() > 0));

        pieces.getChildAt(0).performClick();
        Intent colouring = AppFlow.waitForStarted(500);
        assertEquals(ColorFillActivity.class.getName(), colouring.getComponent().getClassName());
        // The first piece is mandala_star, and the check reads its resource identifier rather than
        // its id.
        assertEquals("mandala_star", ((ColorFillInfo) colouring.getParcelableExtra(ColorFillActivity.KEY_COLOR_FILL_INFO)).getResourceIdentifier());

        ColorFillActivity fill = AppFlow.build(colouring);
        // Both the picture data and a positive scale are awaited before fillAll runs.
        assertTrue(AppFlow.waitFor(() -> fill.mColorFillData != null && fill.mScale > 0));
        FinishArtShowDialogFragment result = ColourAPictureTest.fillAll(fill);
        // The single reward is taken before Continue, and the one-second idle lets that step
        // finish.
        AppFlow.view(result.getDialog(), R.id.ll_single_receive_container).performClick();
        AppFlow.idle(1000);
        AppFlow.view(result.getDialog(), R.id.fl_continue_container).performClick();
        AppFlow.idle(500);
        JigsawCompleteDialogFragment complete = (JigsawCompleteDialogFragment) fill.getSupportFragmentManager().findFragmentByTag("JigsawCompleteDialogFragment");
        // The next piece is loaded after the dialog appears, so the Next button is clicked only
        // once mNextColorFillInfo is set.
        assertTrue(AppFlow.waitFor(() -> complete.mNextColorFillInfo != null));
        AppFlow.view(complete.getDialog(), R.id.tv_jigsaw_complete_next).performClick();
        Intent next = AppFlow.waitForStarted(500);
        assertEquals(ColorFillActivity.class.getName(), next.getComponent().getClassName());
        // mandala_sun is the piece that follows mandala_star in the group.
        assertEquals("mandala_sun", ((ColorFillInfo) next.getParcelableExtra(ColorFillActivity.KEY_COLOR_FILL_INFO)).getResourceIdentifier());
    }

    /** The jigsaw dialog opened for a picture of no jigsaw group shows. */
    @Test
    public void jigsawDialogOfPictureInNoGroup() {
        MainActivity main = AppFlow.startToMain();
        // animal_cat is the picture outside any group. showSafely adds the dialog under the same
        // tag that is looked up below.
        JigsawCompleteDialogFragment.newInstance("animal_cat").showSafely(main, "JigsawCompleteDialogFragment");
        AppFlow.idle(500);
        JigsawCompleteDialogFragment complete = (JigsawCompleteDialogFragment) main.getSupportFragmentManager().findFragmentByTag("JigsawCompleteDialogFragment");
        assertTrue(complete.getDialog().isShowing());
    }

    private static int jigsawPage(ViewPager tags) {
        // A null adapter ends the loop at once and returns -1. contentEquals accepts any
        // CharSequence title, so a styled title still matches.
        for (int page = 0; tags.getAdapter() != null && page < tags.getAdapter().getCount(); page++) {
            if ("jigsaw".contentEquals(tags.getAdapter().getPageTitle(page))) {
                return page;
            }
        }
        return -1;
    }
}

/*
 * Robolectric test that follows an Explore group from its "more" link into the details screen and
 * checks the group's title, subtitle and picture count. It then taps a picture to see which intent
 * the details screen starts for the canvas. The expected texts, id and count come from the group
 * data the test app serves, so they must change with it.
 */
package com.rennonix.aldazo.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.welvelix.common.ui.view.CustomTabLayout;

import daily.color.paint.AppFlow;
import daily.color.paint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An Explore group's "more" opens its details screen, whose picture taps open the canvas. */
@RunWith(RobolectricTestRunner.class)
public class ExploreDetailsActivityTest {

    @Test
    public void groupMoreShowsTheWholeGroup() {
        MainActivity main = AppFlow.startToMain();
        CustomTabLayout tabs = AppFlow.view(main, R.id.tl_titles);
        tabs.getTabAt(1).view.performClick();
        ViewGroup groups = AppFlow.view(main, R.id.ll_container);
        // Group rows are added to the container only after their data loads, so the test polls
        // until at least one row exists before using row 0.
        assertTrue(AppFlow.waitFor(() -> groups.getChildCount() > 0));

        groups.getChildAt(0).findViewById(R.id.ll_more_container).performClick();
        ExploreDetailsActivity details = AppFlow.startNext();
        assertEquals("Wild friends", ((TextView) AppFlow.view(details, R.id.iv_group_title)).getText().toString());
        assertEquals("Cats, fish and birds", ((TextView) AppFlow.view(details, R.id.iv_group_subtitle)).getText().toString());
        RecyclerView pictures = AppFlow.view(details, R.id.trv_group_info);
        assertEquals(4, pictures.getAdapter().getItemCount());

        // Scrolling and idling first makes position 1 bound, because
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder.
        pictures.scrollToPosition(1);
        AppFlow.idle(100);
        pictures.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppFlow.idle(500);
        Intent next = AppFlow.nextStarted();
        assertEquals(ColorFillActivity.class.getName(), next.getComponent().getClassName());
        // The extras show the canvas is told which picture was tapped (the group's second,
        // animal_fish) and that it was opened from explore.
        assertEquals("animal_fish", next.<ColorFillInfo>getParcelableExtra(ColorFillActivity.KEY_COLOR_FILL_INFO).getId());
        assertEquals("explore", next.getStringExtra(ColorFillActivity.KEY_OPEN_FROM));
    }
}

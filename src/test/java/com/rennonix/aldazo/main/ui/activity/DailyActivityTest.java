/*
 * Robolectric test that walks from the main screen's second tab, through its daily "more" link,
 * into the daily screen. It then checks the month list, the countdown and the call to action that
 * this screen builds once its data arrives.
 */
package com.rennonix.aldazo.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.ui.view.CustomTabLayout;

import daily.color.paint.AppFlow;
import daily.color.paint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Explore's daily "more" opens the daily screen: the recommendation with its countdown and the month's pictures. */
@RunWith(RobolectricTestRunner.class)
public class DailyActivityTest {

    @Test
    public void dailyMoreShowsTheMonthsPictures() {
        MainActivity main = AppFlow.startToMain();
        CustomTabLayout tabs = AppFlow.view(main, R.id.tl_titles);
        // Tab index 1 is Explore, since the tabs read Gallery, Explore, Mine; the idle gives its
        // page time to lay out before the link is looked up.
        tabs.getTabAt(1).view.performClick();
        AppFlow.idle(1000);

        AppFlow.view(main, R.id.tv_daily_more).performClick();
        // The click only requests the daily screen; startNext hands it back as a DailyActivity so
        // its views can be read.
        DailyActivity daily = AppFlow.startNext();
        RecyclerView months = AppFlow.view(daily, R.id.rlv_daily);
        // the month's title row and its five pictures
        assertTrue(AppFlow.waitFor(() -> months.getAdapter() != null && months.getAdapter().getItemCount() == 6));
        // The countdown must be three two-digit fields, e.g. 07:05:59; a single-digit hour such as
        // 7:05:59 fails the match.
        assertTrue(((TextView) AppFlow.view(daily, R.id.tv_countdown_time)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertNotNull(AppFlow.findText(daily, "Open today's picture"));
    }
}

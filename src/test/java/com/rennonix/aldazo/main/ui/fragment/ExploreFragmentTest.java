package com.rennonix.aldazo.main.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.ui.activity.MainActivity;
import com.rennonix.aldazo.main.ui.adapter.ExploreDailyAdapter;
import com.welvelix.common.ui.view.CustomTabLayout;

import daily.color.paint.AppFlow;
import daily.color.paint.R;

import app.coloring.util.ColorFillJsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Explore tab, from the stand-in server's daily, recommendation, group and challenge lists. */
@RunWith(RobolectricTestRunner.class)
public class ExploreFragmentTest {

    @Test
    public void exploreShowsDailyStripGroupsAndChallenges() {
        MainActivity main = AppFlow.startToMain();
        openExplore(main);

        RecyclerView daily = AppFlow.view(main, R.id.rv_daily);
        // the five daily pictures two by row (the gift tile of the recommendation is left out: the
        // adapter drops it when the recommendation comes before the daily list)
        assertTrue(AppFlow.waitFor(() -> normalRows(daily).size() == 3));
        assertEquals(2, normalRows(daily).get(0).colorFillInfos.size());
        assertEquals(1, normalRows(daily).get(2).colorFillInfos.size());
        assertTrue(((TextView) AppFlow.view(main, R.id.tv_daily_month)).getText().toString().startsWith("Daily / "));
        assertTrue(((TextView) AppFlow.view(main, R.id.tv_countdown_time)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

        // the groups other than the top one, five pictures at most each
        ViewGroup groups = AppFlow.view(main, R.id.ll_container);
        assertTrue(AppFlow.waitFor(() -> groups.getChildCount() == 2));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < groups.getChildCount(); i++) {
            titles.add(((TextView) groups.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        assertEquals("[Wild friends, Calm circles]", titles.toString());
        assertEquals(4, ((RecyclerView) groups.getChildAt(0).findViewById(R.id.rv_explore)).getAdapter().getItemCount());

        RecyclerView challenges = AppFlow.view(main, R.id.rv_explore_challenge);
        assertTrue(AppFlow.waitFor(() -> challenges.getAdapter() != null && challenges.getAdapter().getItemCount() == 2));
        assertNotNull(AppFlow.findText(challenges, "Three-day garden"));
    }

    /** A list without its item array reads as empty, and an explore file without groups as none. */
    @Test
    public void listsWithoutTheirItemsReadAsEmpty() throws IOException {
        File file = new File(AppFlow.app().getCacheDir(), "list.json");
        Files.write(file.toPath(), "{\"top_group_id\":1,\"item_groups\":[{\"group_id\":2}]}".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, ColorFillJsonParser.parseExplore(file).getExploreGroupList().get(0).getColorFillInfoList().size());
        assertTrue(ColorFillJsonParser.parseColorFills(file).isEmpty());
        Files.write(file.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        assertNull(ColorFillJsonParser.parseExplore(file));
    }

    private static List<ExploreDailyAdapter.DailyNormalItem> normalRows(RecyclerView daily) {
        List<ExploreDailyAdapter.DailyNormalItem> rows = new ArrayList<>();
        for (ExploreDailyAdapter.DailyItem item : ((ExploreDailyAdapter) daily.getAdapter()).getData()) {
            if (item instanceof ExploreDailyAdapter.DailyNormalItem) {
                rows.add((ExploreDailyAdapter.DailyNormalItem) item);
            }
        }
        return rows;
    }

    /** The user taps the main screen's Explore tab. */
    static void openExplore(MainActivity main) {
        CustomTabLayout tabs = AppFlow.view(main, R.id.tl_titles);
        tabs.getTabAt(1).view.performClick();
        AppFlow.idle(1000);
    }
}

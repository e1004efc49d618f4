/*
 * Seeds three drawing records through PicDrawInfoDao and starts the app. It then takes the
 * activity through a pause and resume cycle so that the preloaded list-cell ad reaches the Mine
 * lists, and opens the Mine tab. The test checks the tab's counter, its in-progress and finished
 * pages, the ad cell after the first artwork, and a tap that reopens colouring. page and ids read
 * the lists through the fragment's pager and MineContentAdapter, and points builds a point list of
 * a given length for a record.
 */
package com.rennonix.aldazo.main.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.PicDrawInfo;
import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;
import com.rennonix.aldazo.main.ui.activity.MainActivity;
import com.rennonix.aldazo.main.ui.adapter.FragmentAdapter;
import com.rennonix.aldazo.main.ui.adapter.MineContentAdapter;
import com.rennonix.aldazo.main.ui.view.EnhanceTabLayout;
import com.welvelix.common.ui.view.CustomTabLayout;

import ads.core.AdManager;
import app.drawinfo.PicDrawInfoDao;

import daily.color.paint.AppFlow;
import daily.color.paint.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Mine tab counts the user's artworks and lists them in progress and finished, with a native ad cell; a tap reopens one. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void mineListsArtworksInProgressAndFinished() {
        Application app = AppFlow.app();
        PicDrawInfoDao dao = new PicDrawInfoDao(app);
        // animal_fish is the only record with true as the fifth argument, and it is the one the
        // finished page lists.
        dao.insertDrawInfo(new PicDrawInfo("animal_owl", 10, points(3), 0, false, 0, 0, false));
        // The idle between inserts makes owl's record older than sun's, and the newest-first order
        // checked below relies on that.
        AppFlow.idle(1000);
        dao.insertDrawInfo(new PicDrawInfo("mandala_sun", 10, points(5), 0, false, 0, 0, false));
        dao.insertDrawInfo(new PicDrawInfo("animal_fish", 10, points(10), 0, true, 0, 0, false));

        MainActivity main = AppFlow.startToMain();
        // the main screen preloads the list cell's ad for a user with artworks; the lists built
        // before it loaded show it once the user comes back to the app
        assertTrue(AppFlow.waitFor(() -> AdManager.getInstance().isNativeBannerAdPreloaded("NB_PicListCell")));
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Pause, stop, restart, start and resume run in Android's order, standing for the user
        // leaving the app and coming back.
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        system.callActivityOnRestart(main);
        system.callActivityOnStart(main);
        system.callActivityOnResume(main);
        AppFlow.idle(500);
        CustomTabLayout tabs = AppFlow.view(main, R.id.tl_titles);
        // Index 2 of the main tabs is Mine.
        tabs.getTabAt(2).view.performClick();
        AppFlow.idle(1000);
        MineFragment mine = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                mine = (MineFragment) fragment;
            }
        }
        TextView progress = mine.getView().findViewById(R.id.tv_progress_unfinish);
        // "1/3" means one finished artwork, the fish, out of three records.
        assertTrue(AppFlow.waitFor(() -> "1/3".equals(progress.getText().toString())));

        RecyclerView inProgress = page(mine, 0);
        // the newest first
        assertEquals("[mandala_sun, animal_owl]", ids(inProgress).toString());
        // placement NB_PicListCell: a native ad cell after the first artwork
        assertTrue(((MineContentAdapter) inProgress.getAdapter()).getData().get(1) instanceof MineContentAdapter.AdItem);
        ViewGroup adContainer = inProgress.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_ad_container);
        assertTrue(AppFlow.waitFor(() -> AppFlow.findText(adContainer, "Ad") != null));
        EnhanceTabLayout mineTabs = mine.getView().findViewById(R.id.enhance_tab_layout);
        // The finished page is selected before it is read, so its fragment has loaded its list.
        mineTabs.getTabLayout().getTabAt(1).view.performClick();
        AppFlow.idle(500);
        assertEquals("[animal_fish]", ids(page(mine, 1)).toString());

        // Position 0 is mandala_sun, the newest record, and the started intent must carry the same
        // id.
        inProgress.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = AppFlow.nextStarted();
        assertEquals(ColorFillActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ids(inProgress).get(0), next.<ColorFillInfo>getParcelableExtra(ColorFillActivity.KEY_COLOR_FILL_INFO).getId());
    }

    /**
     * Reaches the page fragment through the pager's FragmentAdapter. The result of waitFor is
     * ignored, so an empty page shows up as a failing comparison in the caller.
     */
    private static RecyclerView page(MineFragment mine, int index) {
        ViewPager pages = mine.getView().findViewById(R.id.vp_content);
        RecyclerView list = ((FragmentAdapter) pages.getAdapter()).getItem(index).getView().findViewById(R.id.rlv_mine_content);
        AppFlow.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (MineContentAdapter.MineItem item : ((MineContentAdapter) list.getAdapter()).getData()) {
            if (item instanceof MineContentAdapter.FillItem) {
                ids.add(((MineContentAdapter.FillItem) item).fillInfo.getId());
            }
        }
        return ids;
    }

    private static List<Point> points(int count) {
        List<Point> points = new ArrayList<>();
        // The points run (0,0), (1,1) and so on, so only the count differs between records.
        for (int i = 0; i < count; i++) {
            points.add(new Point(i, i));
        }
        return points;
    }
}

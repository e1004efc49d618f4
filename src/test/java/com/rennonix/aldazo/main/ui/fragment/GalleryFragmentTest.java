/*
 * Checks the main screen's gallery: the tag tabs built from the server's tag list, the picture
 * list each tag page loads and caches, and a bonus deep link. That link routes through the landing
 * and splash screens to a dialog, then to a colouring screen, and leaves a stored bonus entry.
 * selectTag, tabTitles and ids read state from the fragment's fields and adapters, and lastQuery
 * scans the request log kept by StubServers. fragment is package-private so other gallery tests
 * can look up the fragment the same way.
 */
package com.rennonix.aldazo.main.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;
import com.rennonix.aldazo.main.ui.activity.LandingActivity;
import com.rennonix.aldazo.main.ui.activity.MainActivity;
import com.rennonix.aldazo.main.ui.adapter.GalleryContentAdapter;

import app.coloring.util.CacheFiles;

import daily.color.paint.AppFlow;
import daily.color.paint.R;
import daily.color.paint.StubServers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The gallery's tag tabs and the pictures of a tag, from the stand-in server; the
 * bonus deep link, whose picture lands in the Bonus tab.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {

    @Test
    public void galleryShowsTheServersTagsOnceAndThePicturesOfATag() {
        MainActivity main = AppFlow.startToMain();
        GalleryFragment gallery = fragment(main);

        // the refreshed tag list replaces the bundled tabs (the Bonus tab at its remote index 4)
        assertEquals("[Featured, New, Animals, Flowers, Bonus, Mandalas, Jigsaw]", tabTitles(gallery).toString());

        // from a fresh start, every tag with pictures shows them without a tap on its page
        for (int tab : new int[]{0, 1, 2, 5}) {
            // The tab title is the failure message, so a miss names the tag. Tabs 3, 4 and 6 are
            // not in this loop, and Flowers is checked below by its exact contents.
            assertFalse(tabTitles(gallery).get(tab), ids(selectTag(gallery, tab)).isEmpty());
        }
        RecyclerView flowers = selectTag(gallery, 3);
        // The ids are compared as one list string, so both the contents and the order must match.
        assertEquals("[flower_tulip, flower_daisy, flower_rose, flower_lotus]", ids(flowers).toString());
        // Loading the tag writes a cache file under the tag key "flower", not under the tab title
        // "Flowers".
        assertTrue(CacheFiles.getTagFile(main, "flower").exists());
    }

    @Test
    public void bonusDeepLinkAddsItsPictureToTheBonusTab() throws Exception {
        AppFlow.startToMain();
        // Requests made while reaching the main screen are cleared, so lastQuery sees only the
        // calls made after the deep link.
        StubServers.clearRequests();

        // the user follows a bonus link: landing, splash, then the main screen with the bonus dialog
        Activity activity = AppFlow.build(new Intent(Intent.ACTION_VIEW, Uri.parse("aldazo://open?linktype=bonus&picid=flower_daisy"))
                .setClass(AppFlow.app(), LandingActivity.class));
        // Each hop builds the activity the previous one started, up to three hops (landing, then
        // splash, then main). The loop stops early once a MainActivity is built, and the cast
        // below fails if three hops never reach it.
        for (int hop = 0; hop < 3 && !(activity instanceof MainActivity); hop++) {
            activity = AppFlow.build(AppFlow.waitForStarted(8000));
        }
        MainActivity main = (MainActivity) activity;
        // The bonus dialog is found by its fragment tag and must be present before anything is
        // clicked.
        DialogFragment bonus = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("FacebookBonusDialogFragment");
        assertNotNull(bonus);
        AppFlow.idle(1000);
        // The picture named by the link's picid is fetched through the pictures endpoint with
        // pic_code set to that id.
        assertEquals("pic_code=flower_daisy", lastQuery("/api/v2/pictures/pic"));

        // The dialog's button leads to colouring for the bonus picture, and the intent is marked
        // with open_from set to fb_bonus.
        bonus.getDialog().findViewById(R.id.btn_got_it).performClick();
        AppFlow.idle(500);
        Intent colorFill = AppFlow.nextStarted();
        assertEquals(ColorFillActivity.class.getName(), colorFill.getComponent().getClassName());
        assertEquals("fb_bonus", colorFill.getStringExtra("open_from"));
        assertEquals("flower_daisy", colorFill.<ColorFillInfo>getParcelableExtra("color_fill_info").getId());

        // The received picture is stored as JSON in the user_bonus tag file. The assertion message
        // prints the whole file if the id is missing.
        String stored = new String(Files.readAllBytes(CacheFiles.getTagFile(main, "user_bonus").toPath()), StandardCharsets.UTF_8);
        assertTrue(stored, stored.contains("\"id\":\"flower_daisy\""));
        GalleryFragment gallery = fragment(main);
        // Index 4 is the Bonus tab in the server's tag order, and after the link it holds only the
        // received picture.
        assertEquals("[flower_daisy]", ids(selectTag(gallery, 4)).toString());
    }

    /** The user taps the tag's tab; returns its page's picture list once loaded. */
    private static RecyclerView selectTag(GalleryFragment gallery, int index) {
        // Clicks the tab's view instead of moving the pager, so the fragment's tab listener runs.
        // The page fragment is then fetched by the same index.
        gallery.mTabLayout.getTabLayout().getTabAt(index).view.performClick();
        AppFlow.idle(500);
        Fragment page = gallery.mFragmentAdapter.getItem(index);
        RecyclerView list = page.getView().findViewById(R.id.rlv_gallery_content);
        // The result of waitFor is not asserted here, so an empty list reaches the caller and
        // fails on the caller's own checks.
        AppFlow.waitFor(() -> list.getAdapter() != null && !ids(list).isEmpty());
        return list;
    }

    static GalleryFragment fragment(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GalleryFragment) {
                return (GalleryFragment) fragment;
            }
        }
        // Throws instead of returning null, so a missing gallery fails with a clear message
        // instead of a later NullPointerException.
        throw new AssertionError("no gallery");
    }

    private static List<String> tabTitles(GalleryFragment gallery) {
        List<String> titles = new ArrayList<>();
        TabLayout tabs = gallery.mTabLayout.getTabLayout();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Every tab is expected to carry a custom view containing tab_item_text.
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_item_text)).getText().toString());
        }
        return titles;
    }

    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (GalleryContentAdapter.ContentItem item : ((GalleryContentAdapter) list.getAdapter()).getData()) {
            // Only NormalItem entries carry a picture, so other content kinds such as ad cells are
            // skipped.
            if (item instanceof GalleryContentAdapter.NormalItem) {
                ids.add(((GalleryContentAdapter.NormalItem) item).colorFillInfo.getId());
            }
        }
        return ids;
    }

    private static String lastQuery(String path) {
        String query = null;
        for (java.util.Map<String, String> request : StubServers.requests()) {
            // Each match overwrites query, so the last matching request wins. The result is null
            // when no request hit the path.
            if (path.equals(request.get(":path"))) {
                query = request.get(":query");
            }
        }
        return query;
    }
}

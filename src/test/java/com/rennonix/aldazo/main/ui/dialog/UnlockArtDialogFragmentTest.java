/*
 * Robolectric tests of what a tap on a gallery picture does. A free picture starts
 * ColorFillActivity at once, while a locked one shows UnlockArtDialogFragment, whose diamond and
 * watch-video choices are followed through. tagList selects a tag tab of the GalleryFragment and
 * waits for that page's list to load; tap scrolls to a picture by id and clicks its row. The
 * diamond test depends on a starting balance of one diamond. The video test turns every listed ad
 * network off and back on in a finally block.
 */
package com.rennonix.aldazo.main.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;
import com.rennonix.aldazo.main.ui.activity.MainActivity;
import com.rennonix.aldazo.main.ui.adapter.GalleryContentAdapter;
import com.rennonix.aldazo.main.ui.fragment.GalleryFragment;

import adnetwork.standin.PlaceholderAds;

import daily.color.paint.AppFlow;
import daily.color.paint.R;
import daily.color.paint.StubServers;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tap on a gallery picture opens it, or offers the unlock of a locked one (ItemClickController). */
@RunWith(RobolectricTestRunner.class)
public class UnlockArtDialogFragmentTest {

    /** A free picture opens the canvas, told where it was tapped. */
    @Test
    public void freePictureOpensTheCanvas() {
        MainActivity main = AppFlow.startToMain();
        RecyclerView flowers = flowers(main);

        tap(flowers, "flower_tulip");
        Intent next = AppFlow.nextStarted();
        assertEquals(ColorFillActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("flower_tulip", next.<ColorFillInfo>getParcelableExtra(ColorFillActivity.KEY_COLOR_FILL_INFO).getId());
        // The open_from extra tells the canvas where the picture was tapped; a tap in a tag tab
        // sends "tag_normal".
        assertEquals("tag_normal", next.getStringExtra("open_from"));
    }

    /**
     * A locked picture offers diamond or video; a diamond unlocks it for good (reported to
     * the server) and opens it; without diamonds left the offer stays and nothing opens.
     */
    @Test
    public void lockedPictureIsUnlockedWithADiamond() {
        MainActivity main = AppFlow.startToMain();
        RecyclerView flowers = flowers(main);
        // One diamond to begin with: enough for a single unlock, leaving 0 after it.
        assertEquals("1", main.tvDiamondCount.getText().toString());

        tap(flowers, "flower_rose");
        // A locked picture starts nothing; the unlock offer is shown instead.
        assertNull(AppFlow.nextStarted());
        DialogFragment unlock = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("UnlockArtDialogFragment");
        AppFlow.view(unlock.getDialog(), R.id.tv_unlock_art_diamond).performClick();
        AppFlow.idle(500);
        Intent next = AppFlow.nextStarted();
        assertEquals("flower_rose", next.<ColorFillInfo>getParcelableExtra(ColorFillActivity.KEY_COLOR_FILL_INFO).getId());
        // The unlock report reaches the stub server after the tap, so the test waits for the post
        // before reading its fields.
        assertTrue(AppFlow.waitFor(() -> !StubServers.posts("/api/v2/track/track_unlock_picture").isEmpty()));
        Map<String, String> report = StubServers.posts("/api/v2/track/track_unlock_picture").get(0);
        assertEquals("flower_rose", report.get("item_id"));
        assertEquals("tag_normal", report.get("open_from"));
        assertEquals("0", main.tvDiamondCount.getText().toString());

        // the unlocked picture opens at once from now on
        tap(flowers, "flower_rose");
        // Unlocked for good: a second tap opens the canvas without any offer.
        assertEquals(ColorFillActivity.class.getName(), AppFlow.nextStarted().getComponent().getClassName());

        // another locked picture, no diamond left: the offer stays open
        tap(tagList(main, 1), "mandala_ring");
        unlock = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("UnlockArtDialogFragment");
        AppFlow.view(unlock.getDialog(), R.id.tv_unlock_art_diamond).performClick();
        AppFlow.idle(500);
        assertNull(AppFlow.nextStarted());
        assertTrue(unlock.getDialog().isShowing());
    }

    /** With no video to be had, "watch video" shows the loading dialog; back closes it for good. */
    @Test
    public void loadingDialogClosedByBackStaysClosed() {
        // All three networks fail, so no reward video can load and "watch video" shows the loading
        // dialog instead.
        String[] networks = {PlaceholderAds.MOBRAIN, PlaceholderAds.MINTEGRAL, PlaceholderAds.GDT};
        for (String network : networks) {
            PlaceholderAds.setLoadFails(network, true);
        }
        try {
            MainActivity main = AppFlow.startToMain();
            tap(flowers(main), "flower_rose");
            DialogFragment unlock = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("UnlockArtDialogFragment");
            AppFlow.view(unlock.getDialog(), R.id.tv_unlock_art_watch_video).performClick();
            AppFlow.idle(100);
            DialogFragment loading = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("UnlockArtLoadingDialogFragment");
            // Cancelling the dialog, as back would, must remove the fragment rather than leave it
            // to show again.
            loading.getDialog().cancel();
            AppFlow.idle(100);
            assertNull(main.getSupportFragmentManager().findFragmentByTag("UnlockArtLoadingDialogFragment"));
        } finally {
            for (String network : networks) {
                PlaceholderAds.setLoadFails(network, false);
            }
        }
    }

    private static RecyclerView flowers(MainActivity main) {
        // The flower pictures sit on the tag tab at index 3.
        return tagList(main, 3);
    }

    /** The user taps the gallery's tag tab; returns its page's picture list once loaded. */
    private static RecyclerView tagList(MainActivity main, int index) {
        // The loop keeps the last GalleryFragment among the main screen's fragments.
        GalleryFragment gallery = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GalleryFragment) {
                gallery = (GalleryFragment) fragment;
            }
        }
        gallery.mTabLayout.getTabLayout().getTabAt(index).view.performClick();
        AppFlow.idle(500);
        // The page fragment for the same index, taken from the pager adapter, holds the picture
        // list.
        RecyclerView list = gallery.mFragmentAdapter.getItem(index).getView().findViewById(R.id.rlv_gallery_content);
        // Waits until the adapter has items, since the page loads its pictures after its tab is
        // selected.
        assertTrue(AppFlow.waitFor(() -> list.getAdapter() != null && !((GalleryContentAdapter) list.getAdapter()).getData().isEmpty()));
        return list;
    }

    /** The user scrolls to the picture and taps it. */
    private static void tap(RecyclerView list, String id) {
        List<GalleryContentAdapter.ContentItem> items = ((GalleryContentAdapter) list.getAdapter()).getData();
        for (int position = 0; position < items.size(); position++) {
            // Every item on the page is cast to NormalItem, so a page searched here must hold only
            // picture items.
            if (id.equals(((GalleryContentAdapter.NormalItem) items.get(position)).colorFillInfo.getId())) {
                list.scrollToPosition(position);
                AppFlow.idle(100);
                // Scrolling first lays the row out; findViewHolderForAdapterPosition gives null
                // for a position that is not laid out, and the assert then reports the id.
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                assertNotNull(id, holder);
                holder.itemView.performClick();
                AppFlow.idle(500);
                return;
            }
        }
        // Reached when no item on the page has the id.
        throw new AssertionError("no " + id);
    }
}

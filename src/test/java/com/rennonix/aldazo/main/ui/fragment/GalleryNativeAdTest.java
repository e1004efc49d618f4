/*
 * Opens the gallery's second tag page, then checks that the adapter places a NativeAdItem at
 * position 5, right after the pictures at positions 0 to 4. Once scrolled into view, the ad cell
 * must fill its ad container and hide its placeholder image.
 */
package com.rennonix.aldazo.main.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.ui.activity.MainActivity;
import com.rennonix.aldazo.main.ui.adapter.GalleryContentAdapter;

import daily.color.paint.AppFlow;
import daily.color.paint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Placement NB_PicListCell: the gallery's list of new pictures shows a native ad cell after its fifth picture. */
@RunWith(RobolectricTestRunner.class)
public class GalleryNativeAdTest {

    @Test
    public void newListShowsTheNativeAdCell() {
        MainActivity main = AppFlow.startToMain();
        GalleryFragment gallery = GalleryFragmentTest.fragment(main);
        gallery.mTabLayout.getTabLayout().getTabAt(1).view.performClick();
        AppFlow.idle(500);
        RecyclerView list = gallery.mFragmentAdapter.getItem(1).getView().findViewById(R.id.rlv_gallery_content);
        // More than five items are needed so that index 5 exists.
        assertTrue(AppFlow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 5));
        GalleryContentAdapter adapter = (GalleryContentAdapter) list.getAdapter();
        assertTrue(adapter.getData().get(5) instanceof GalleryContentAdapter.NativeAdItem);

        // Scrolling binds the cell's view holder, and findViewHolderForAdapterPosition returns
        // null for a position that is not laid out.
        list.scrollToPosition(5);
        AppFlow.idle(100);
        View cell = list.findViewHolderForAdapterPosition(5).itemView;
        ViewGroup adContainer = cell.findViewById(R.id.ll_ad_container);
        assertTrue(AppFlow.waitFor(() -> AppFlow.findText(adContainer, "Ad") != null));
        // A placeholder set to GONE shows that the loaded ad took its place.
        assertEquals(View.GONE, cell.findViewById(R.id.iv_ad_placeholder).getVisibility());
    }
}

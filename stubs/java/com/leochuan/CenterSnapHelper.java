package com.leochuan;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the leochuan library's CenterSnapHelper (see ViewPagerLayoutManager): when a
 * scroll comes to rest, the nearest page is scrolled into the middle.
 */
public class CenterSnapHelper extends RecyclerView.OnScrollListener {

    public void attachToRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(this);
        recyclerView.addOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof ViewPagerLayoutManager)) {
            return;
        }
        ViewPagerLayoutManager pager = (ViewPagerLayoutManager) layoutManager;
        int dx = pager.distanceTo(pager.getCurrentPosition());
        if (dx != 0) {
            recyclerView.smoothScrollBy(dx, 0);
        }
    }
}

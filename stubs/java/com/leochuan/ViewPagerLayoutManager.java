package com.leochuan;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the leochuan ViewPagerLayoutManager library (no registry serves it), with only the
 * members the challenge detail screen calls: a horizontal pager that keeps the current page in
 * the middle, lays out at most the configured number of pages around it, reports the page it
 * settles on and scrolls page by page.
 */
public abstract class ViewPagerLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Told the page the pager settles on after a scroll or a jump.
     */
    public interface a_2 {
        void onPageSelected(int position);
    }

    final int space;
    final int maxVisibleItemCount;
    a_2 pageChangeListener;
    float offset;
    int itemWidth;
    int itemHeight;
    int selectedPosition = -1;
    int pendingPosition = -1;

    ViewPagerLayoutManager(int space, int maxVisibleItemCount) {
        this.space = space;
        this.maxVisibleItemCount = maxVisibleItemCount;
    }

    public void setOnPageChangeListener(a_2 listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Sets the look of a page by its distance from the middle, in pages (0 is the current page).
     */
    abstract void setItemViewProperty(View itemView, float pagesFromCenter);

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Always horizontal in this stub; the library's manager also lays pages out vertically when
     * built with that orientation.
     */
    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    int interval() {
        return Math.max(1, itemWidth + space);
    }

    float maxOffset() {
        return Math.max(0, getItemCount() - 1) * interval();
    }

    public int getCurrentPosition() {
        if (getItemCount() == 0) {
            return 0;
        }
        return Math.min(getItemCount() - 1, Math.max(0, Math.round(offset / interval())));
    }

    /**
     * Pixels still to scroll so that the page lands in the middle.
     */
    int distanceTo(int position) {
        return (int) (position * interval() - offset);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            return;
        }
        if (itemWidth == 0) {
            View first = recycler.getViewForPosition(0);
            measureChildWithMargins(first, 0, 0);
            itemWidth = getDecoratedMeasuredWidth(first);
            itemHeight = getDecoratedMeasuredHeight(first);
            recycler.recycleView(first);
        }
        if (pendingPosition != -1) {
            offset = pendingPosition * interval();
            pendingPosition = -1;
        }
        offset = Math.min(Math.max(offset, 0), maxOffset());
        fill(recycler);
    }

    void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int current = getCurrentPosition();
        int half = Math.max(0, (maxVisibleItemCount - 1) / 2);
        int start = Math.max(0, current - half);
        int end = Math.min(getItemCount() - 1, current + half);
        int centerLeft = (getWidth() - itemWidth) / 2;
        int top = (getHeight() - itemHeight) / 2;
        for (int i = start; i <= end; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            float pixelsFromCenter = i * interval() - offset;
            int left = centerLeft + Math.round(pixelsFromCenter);
            layoutDecoratedWithMargins(view, left, top, left + itemWidth, top + itemHeight);
            setItemViewProperty(view, pixelsFromCenter / interval());
        }
        for (RecyclerView.ViewHolder holder : recycler.getScrapList().toArray(new RecyclerView.ViewHolder[0])) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dx == 0) {
            return 0;
        }
        float target = Math.min(Math.max(offset + dx, 0), maxOffset());
        int consumed = (int) (target - offset);
        offset = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        // applied at the next layout, when the page width is known
        pendingPosition = position;
        requestLayout();
        notifyPageSelected(position);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        int dx = distanceTo(position);
        if (dx == 0) {
            notifyPageSelected(position);
        } else {
            recyclerView.smoothScrollBy(dx, 0);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            notifyPageSelected(getCurrentPosition());
        }
    }

    void notifyPageSelected(int position) {
        if (position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }
}

/*
 * Gives a LinearLayoutManager a smooth scroll that stops with the target item's centre on the
 * RecyclerView's centre. smoothScrollToPosition builds a CenterSmoothScroller and hands it to the
 * layout manager. The scroller measures the offset between item and box centres and moves at a
 * fixed 0.2 ms per pixel.
 */
package com.rennonix.aldazo.main.ui.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager
{

    public CenterLayoutManager(Context context)
    {
        super(context);
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout)
    {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each call builds a fresh scroller for the given position; the state argument is not used.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
    {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * Inner, not static, so it can reach the enclosing layout manager's
     * computeScrollVectorForPosition.
     */
    public class CenterSmoothScroller extends LinearSmoothScroller
    {

        public CenterSmoothScroller(Context context)
        {
            super(context);
        }

        /**
         * The result is box centre minus view centre, with both halves truncated by integer
         * division. For a box of 0..1000 and a view at 800..1000 it returns 500 - 900 = -400,
         * which moves the item 400 px toward the start. snapPreference is ignored, so the value
         * from getVerticalSnapPreference does not change where the item stops.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference)
        {
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Nullable
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition)
        {
            // The outer manager knows the orientation and reverse layout, and it supplies the
            // direction to move while the target is not yet laid out.
            return CenterLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        /**
         * 返回的是滑动每一像素对应需要的时间，即返回 毫秒/每一px ,
         * 数字越小 RecyclerView 的滑动效果就越快
         */
        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // The value does not depend on displayMetrics, so a 1000 px scroll takes about 200 ms
            // on every screen density.
            return 0.200F;//返回滑动一个pixel需要多少毫秒
        }

        /**
         * 代表当item被选择的时候停留在RecyclerView的顶端还是末端
         * @return SNAP_TO_START     : 顶  部，     SNAP_TO_ANY       任  意
         * SNAP_TO_END       : 末  尾;
         */
        @Override
        public int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

    }

}

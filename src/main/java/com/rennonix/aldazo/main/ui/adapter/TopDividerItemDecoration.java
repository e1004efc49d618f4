/*
 * Reserves a gap above the first adapter item of a RecyclerView and fills it with a solid color.
 * getItemOffsets adds mDividerSize pixels of top inset only for position 0. onDraw, which runs
 * beneath the item views, paints that band while the first item is laid out as a child.
 */
package com.rennonix.aldazo.main.ui.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class TopDividerItemDecoration extends RecyclerView.ItemDecoration {

    public Paint mPaint;
    /**
     * Height in pixels of both the inset and the painted band.
     */
    public int mDividerSize;

    public TopDividerItemDecoration(@ColorInt int dividerColor, int dividerSize) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mDividerSize = dividerSize;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        // Other positions, including views with no adapter position, keep the offsets set by the
        // base class.
        if (position == 0) {
            outRect.top = mDividerSize;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

        for (int i = 0, childCount = parent.getChildCount(); i < childCount; i++) {
            View childView = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(childView);
            if (position == 0) {
                // The band starts at canvas y 0 and spans the child's left and right edges. The
                // loop stops at the first match because only one child can hold position 0.
                c.drawRect(childView.getLeft(), 0, childView.getRight(), mDividerSize, mPaint);
                break;
            }
        }
    }
}

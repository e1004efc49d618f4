/*
 * Draws solid-color dividers between RecyclerView items. getItemOffsets reserves divider space in
 * front of every item except adapter position 0, and onDraw paints a rectangle of that size into
 * the reserved gap of each visible child. ORIENTATION_HORIZONTAL puts a horizontal bar above the
 * item and ORIENTATION_VERTICAL a vertical bar to its left; any other value adds no space and
 * draws nothing.
 */
package com.rennonix.aldazo.main.ui.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ColorDividerItemDecoration extends RecyclerView.ItemDecoration {
    public Paint mPaint;
    /**
     * Thickness in pixels, used both as the reserved offset and as the painted size.
     */
    public int mDividerSize;
    public int mOrientation = ORIENTATION_HORIZONTAL;

    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;


    public ColorDividerItemDecoration(@ColorInt int color, int dividerSize, int orientation) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mDividerSize = dividerSize;
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // onDraw skips the same position, so the reserved space and the painted bars stay in step.
        if (parent.getChildAdapterPosition(view) != 0) { //如果是第一个，则不需要Divider
            if (mOrientation == ORIENTATION_HORIZONTAL) {
                outRect.top = mDividerSize;
            } else if (mOrientation == ORIENTATION_VERTICAL) {
                outRect.left = mDividerSize;
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int itemCount = parent.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View item = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(item) != 0) {
                if (mOrientation == ORIENTATION_HORIZONTAL) {
                    drawHorizontalDivider(item, c);
                } else if (mOrientation == ORIENTATION_VERTICAL) {
                    drawVerticalDivider(item, c);
                }
            }
        }
    }

    private void drawHorizontalDivider(View item, Canvas c) {
        // Fills the gap reserved by outRect.top: with a size of 2 and a child top of 100, the bar
        // spans y 98 to 100 across the child's width.
        c.drawRect(item.getLeft(), item.getTop() - mDividerSize, item.getRight(), item.getTop(), mPaint);
    }

    private void drawVerticalDivider(View item, Canvas c) {
        // Mirrors the horizontal case on the left edge, filling the outRect.left gap over the
        // child's height.
        c.drawRect(item.getLeft() - mDividerSize, item.getTop(), item.getLeft(), item.getBottom(), mPaint);
    }
}

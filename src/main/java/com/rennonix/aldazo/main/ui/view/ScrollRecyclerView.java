/*
 * Keeps touch handling between this list and its parent apart by direction. On each down event the
 * parent is told not to intercept. On each move the list keeps the gesture only while the
 * horizontal distance from the down point is at least the vertical one, and on up or cancel the
 * parent is released again.
 */
package com.rennonix.aldazo.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list inside a vertically scrolling page: a sideways drag stays with the list, an
 * upright drag goes to the page.
 */
public class ScrollRecyclerView extends RecyclerView {
    /**
     * Touch coordinates of the last ACTION_DOWN, kept so each move can be measured against them.
     */
    public float mDownX;
    public float mDownY;

    public ScrollRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // For example, 30 px sideways and 10 px up keeps the drag in the list, while 5 px
                // sideways and 20 px down hands it to the parent. A tie (dx == dy) stays with the
                // list.
                getParent().requestDisallowInterceptTouchEvent(dx >= dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}

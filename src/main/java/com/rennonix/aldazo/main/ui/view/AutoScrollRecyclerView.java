/*
 * Makes a RecyclerView scroll itself by a fixed pixel step every 100 ms. A java.util.Timer runs on
 * its own thread and posts each scrollBy to the view's thread. Starting auto scroll first cancels
 * any timer started earlier. The stopScroll override, which detaching from the window also calls,
 * cancels the timer and clears the field.
 */
package com.rennonix.aldazo.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Timer;
import java.util.TimerTask;

public final class AutoScrollRecyclerView extends RecyclerView {

    /**
     * 水平滚动
     */
    public static final int HORIZONTAL = 0;

    /**
     * 垂直滚动
     */
    public static final int VERTICAL = 1;
    /**
     * Timer behind the running auto scroll; it is null when none is running. autoScroll creates it
     * and stopScroll cancels and clears it.
     */
    public Timer mScrollTimer;
    /**
     * Pixels moved per 100 ms tick, so the default gives about 200 px per second.
     */
    public static final int DEFAULT_SCROLL_SPEED = 20;

    public AutoScrollRecyclerView(@NonNull Context context) {
        super(context);
    }

    public AutoScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void autoScroll(int orientation) {
        autoScroll(orientation, DEFAULT_SCROLL_SPEED);
    }

    /**
     * Ending the timer here stops posting scroll steps once the view has left its window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }

    /**
     * Extends RecyclerView's own stopScroll, so a normal stop request ends the auto scroll too.
     */
    @Override
    public void stopScroll() {
        super.stopScroll();
        if (mScrollTimer != null) {
            mScrollTimer.cancel();
            mScrollTimer = null;
        }
    }

    /**
     * Speed is pixels per tick, and the first tick runs at once with a 100 ms period. VERTICAL
     * with speed 20 gives scrollBy(0, 20) each tick, and any orientation other than the two
     * constants gives scrollBy(0, 0).
     */
    public void autoScroll(final int orientation, final int speed) {
        // Cancels a timer from an earlier call so it does not keep scrolling alongside the new
        // one.
        stopScroll();
        stopScroll();
        mScrollTimer = new Timer();
        mScrollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread hands each step to the main thread, which owns the view.
                post(() -> scrollBy(orientation == HORIZONTAL ? speed : 0, orientation == VERTICAL ? speed : 0));
            }
        }, 0, 100);
    }
}

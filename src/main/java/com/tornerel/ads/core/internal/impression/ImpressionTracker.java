/*
 * Fires one impression for one view: track() stores the view and callback, and a pre-draw listener
 * sits on the view's tree observer while the view is in a window. The attach listener adds and
 * removes it as the view enters and leaves a window. Each pre-draw runs check(), which reports
 * once when isVisible passes; recorded then blocks any further report.
 */
package com.tornerel.ads.core.internal.impression;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tornerel.ads.core.api.utils.LogUtil;

/**
 * Watches a view while it is in a window and records one impression the first time at least half
 * of it is on screen (checked before each frame is drawn). destroy() stops the watching.
 */
public class ImpressionTracker {

    private static final String TAG = "ImpressionTracker";

    private final Rect visibleRect = new Rect();
    /**
     * Only changes the log line in check().
     */
    private boolean isInnerAdapter;
    private View trackedView;
    private SimpleImpressionInterface impressionInterface;
    private boolean recorded;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            check();
            // Returning true lets the frame draw; the listener only watches.
            return true;
        }
    };

    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            v.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            v.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
    };

    public ImpressionTracker(Context context) {
    }

    public void setIsInnerAdapter(boolean isInnerAdapter) {
        this.isInnerAdapter = isInnerAdapter;
    }

    public void track(View view, SimpleImpressionInterface impressionInterface) {
        // A second track() call is ignored while a view is stored; trackedView is never cleared,
        // so this also holds after destroy().
        if (view == null || impressionInterface == null || trackedView != null) {
            return;
        }
        this.trackedView = view;
        this.impressionInterface = impressionInterface;
        view.addOnAttachStateChangeListener(attachListener);
        // The attach listener fires only on a later attach, so a view already in a window gets the
        // pre-draw listener and a first check here.
        if (view.isAttachedToWindow()) {
            view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            check();
        }
    }

    private void check() {
        if (recorded || trackedView == null || !isVisible(trackedView, visibleRect)) {
            return;
        }
        recorded = true;
        LogUtil.d(TAG, "recordImpression" + (isInnerAdapter ? ", inner adapter" : ""));
        impressionInterface.recordImpression(trackedView);
    }

    public void destroy() {
        if (trackedView != null) {
            trackedView.removeOnAttachStateChangeListener(attachListener);
            trackedView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        // Set even when nothing was tracked, so no later pre-draw can report.
        recorded = true;
    }

    /**
     * True when the view is shown in a visible window and at least half of its area is on screen.
     */
    public static boolean isVisible(View view, Rect visibleRect) {
        if (!view.isShown() || view.getWindowVisibility() != View.VISIBLE
                || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        if (!view.getGlobalVisibleRect(visibleRect)) {
            return false;
        }
        // Areas are multiplied as long so large sizes cannot overflow int; a 100x100 view with a
        // 100x50 visible rect gives 5000*2 = 10000 >= 10000, which counts as visible.
        long visibleArea = (long) visibleRect.width() * visibleRect.height();
        long totalArea = (long) view.getWidth() * view.getHeight();
        return visibleArea * 2 >= totalArea;
    }
}

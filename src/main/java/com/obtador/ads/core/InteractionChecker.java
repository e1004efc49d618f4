/*
 * Tracks how much of one view is on screen by checking it before every draw, and reports only
 * changes, so the listener hears each appearance and each disappearance once. The visible flag
 * carries the last result from one draw to the next. Two views registered on the same checker
 * would share that flag.
 */
package com.obtador.ads.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a view before each draw: when at least half of it comes on screen the listener hears
 * onImpression(true), when it goes out of sight again it hears onHide().
 */
public class InteractionChecker {
    public final Context context;
    /**
     * Reused by every check, so a pre-draw pass allocates no Rect.
     */
    public final Rect visibleRect = new Rect();
    /**
     * Last result of isMostlyVisible. It starts false, so a view already on screen at its first
     * draw still reports an impression.
     */
    public boolean visible;

    public InteractionChecker(Context context) {
        this.context = context;
    }

    public void registerForImpression(final View view, final ImpressionListener listener) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                boolean nowVisible = isMostlyVisible(view);
                if (nowVisible && !visible) {
                    listener.onImpression(true);
                } else if (!nowVisible && visible) {
                    listener.onHide();
                }
                visible = nowVisible;
                // Returning true lets the draw go ahead. The listener is never removed, so it
                // keeps checking for the life of the view tree.
                return true;
            }
        });
    }

    public final boolean isMostlyVisible(View view) {
        // A hidden, unmeasured or fully clipped view counts as not visible. getGlobalVisibleRect
        // also fills visibleRect with the part of the view that is on screen.
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0
                || !view.getGlobalVisibleRect(visibleRect)) {
            return false;
        }
        // The areas are multiplied as long so that large views cannot overflow an int. For
        // example, a 300x250 view with 300x125 on screen gives 37500*2 = 75000 >= 75000, so
        // exactly half counts as visible.
        long visibleArea = (long) visibleRect.width() * visibleRect.height();
        return visibleArea * 2 >= (long) view.getWidth() * view.getHeight();
    }
}

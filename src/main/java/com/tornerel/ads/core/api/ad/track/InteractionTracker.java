/*
 * Adds an attach listener so a pre-draw listener is registered while the view is attached and
 * removed when it leaves; each pre-draw and each detach pass a visibility result to update(),
 * which turns changes of state into listener calls. A view that is already attached is registered
 * and checked at once.
 */
package com.tornerel.ads.core.api.ad.track;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tornerel.ads.core.internal.impression.ImpressionTracker;

/**
 * Follows an ad view while it is in a window (checked before each frame is drawn): reports the
 * impression once, the first time at least half of it is on screen, and each change between
 * visible and hidden; leaving the window counts as hidden.
 */
public class InteractionTracker {

    /**
     * Scratch rectangle reused by every view this tracker follows.
     */
    private final Rect visibleRect = new Rect();

    public void trackImpression(final View view, final SimpleImpressionListener listener) {
        if (view == null || listener == null) {
            return;
        }
        // State for this call, shared by both listeners; tracking the same view twice keeps two
        // separate states and reports twice.
        final boolean[] state = new boolean[2]; // [0]: impressed, [1]: visible
        final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                update(listener, state, ImpressionTracker.isVisible(view, visibleRect));
                // Returning true lets the frame go on to draw.
                return true;
            }
        };
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                update(listener, state, false);
            }
        });
        if (view.isAttachedToWindow()) {
            view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            update(listener, state, ImpressionTracker.isVisible(view, visibleRect));
        }
    }

    private static void update(SimpleImpressionListener listener, boolean[] state, boolean visible) {
        // Trace: the first visible check gives onImpression then onVisible, scrolling off gives
        // onHidden, and coming back gives only onVisible.
        if (visible && !state[0]) {
            state[0] = true;
            listener.onImpression();
        }
        if (visible != state[1]) {
            state[1] = visible;
            if (visible) {
                listener.onVisible();
            } else {
                listener.onHidden();
            }
        }
    }
}

package com.tornerel.ads.core.api.ad.track;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tornerel.ads.core.internal.impression.ImpressionTracker;

/**
 * Follows an ad view while it is in a window: reports the impression once, the first time at
 * least half of it is on screen, and each change between visible and hidden after that.
 */
public class InteractionTracker {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Rect visibleRect = new Rect();

    public void trackImpression(final View view, final SimpleImpressionListener listener) {
        if (view == null || listener == null) {
            return;
        }
        handler.post(new Runnable() {
            boolean impressed;
            boolean visible;
            boolean wasAttached;

            @Override
            public void run() {
                boolean nowVisible = ImpressionTracker.isVisible(view, visibleRect);
                if (nowVisible && !impressed) {
                    impressed = true;
                    listener.onImpression();
                }
                if (nowVisible != visible) {
                    visible = nowVisible;
                    if (nowVisible) {
                        listener.onVisible();
                    } else {
                        listener.onHidden();
                    }
                }
                if (view.isAttachedToWindow()) {
                    wasAttached = true;
                } else if (wasAttached) {
                    return;
                }
                handler.postDelayed(this, ImpressionTracker.CHECK_INTERVAL);
            }
        });
    }
}

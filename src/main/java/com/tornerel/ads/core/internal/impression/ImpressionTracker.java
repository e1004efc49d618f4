package com.tornerel.ads.core.internal.impression;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tornerel.ads.core.api.utils.LogUtil;

/**
 * Watches a view on the main thread and records one impression as soon as at least half of it is
 * visible on screen. It stops after the impression, when the view leaves the window, or on
 * destroy().
 */
public class ImpressionTracker {

    private static final String TAG = "ImpressionTracker";
    /**
     * How often the view is checked, in milliseconds.
     */
    public static final long CHECK_INTERVAL = 250;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Rect visibleRect = new Rect();
    private boolean isInnerAdapter;
    private boolean destroyed;
    private boolean wasAttached;

    public ImpressionTracker(Context context) {
    }

    public void setIsInnerAdapter(boolean isInnerAdapter) {
        this.isInnerAdapter = isInnerAdapter;
    }

    public void track(final View view, final SimpleImpressionInterface impressionInterface) {
        if (view == null || impressionInterface == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (isVisible(view, visibleRect)) {
                    LogUtil.d(TAG, "recordImpression" + (isInnerAdapter ? ", inner adapter" : ""));
                    impressionInterface.recordImpression(view);
                    return;
                }
                if (view.isAttachedToWindow()) {
                    wasAttached = true;
                } else if (wasAttached) {
                    return;
                }
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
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
        long visibleArea = (long) visibleRect.width() * visibleRect.height();
        long totalArea = (long) view.getWidth() * view.getHeight();
        return visibleArea * 2 >= totalArea;
    }
}

/*
 * Hands the view to an ImpressionTracker with a callback that, on the impression it records,
 * destroys the tracker and only then calls the listener's onImpression. The one tracker is created
 * with the checker and destroyed at the first impression it records.
 */
package com.tornerel.ads.core.api.ad.interaction;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.internal.impression.ImpressionTracker;
import com.tornerel.ads.core.internal.impression.SimpleImpressionInterface;

/**
 * Reports once when a native ad view has been seen on screen.
 */
public class InteractionChecker {

    private final ImpressionTracker tracker;

    public InteractionChecker(Context context) {
        tracker = new ImpressionTracker(context);
    }

    public void checkImpression(View view, final SimpleImpressionListener listener) {
        tracker.track(view, new SimpleImpressionInterface() {
            @Override
            public void recordImpression(View impressionView) {
                tracker.destroy();
                listener.onImpression();
            }
        });
    }
}

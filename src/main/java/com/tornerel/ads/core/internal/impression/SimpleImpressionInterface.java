/*
 * Receives the tracked view once, when ImpressionTracker first finds it visible.
 */
package com.tornerel.ads.core.internal.impression;

import android.view.View;

public interface SimpleImpressionInterface {

    void recordImpression(View view);
}

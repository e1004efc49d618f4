package app.ad.impcap.strategy;

import android.text.format.Time;

import app.ad.config.LineItemConfig;

/**
 * needsReset says whether the stored count belongs to an earlier period than now.
 */
public interface CapStrategy {
    boolean needsReset(LineItemConfig lineItem);

    String formatTime(Time time);
}

/*
 * Per-unit rule for when an impression count rolls over, plus how times in that unit are printed.
 */
package app.ad.impcap.strategy;

import android.text.format.Time;

import ads.config.LineItem;

public interface CapStrategy {
    boolean needsReset(LineItem lineItem);

    String formatTime(Time time);
}

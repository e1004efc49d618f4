/*
 * Maps a line item's cap unit letter to a shared strategy object. Each of the three strategies is
 * created lazily, at most once, and reused afterwards.
 */
package app.ad.impcap.strategy;

import androidx.annotation.Nullable;

import ads.config.LineItem;

public class CapStrategyProvider {

    public static CapStrategyProvider instance;
    public CapStrategy minuteStrategy;
    public CapStrategy hourStrategy;
    public CapStrategy dayStrategy;

    public static CapStrategyProvider getInstance() {
        if (instance == null) {
            synchronized (CapStrategyProvider.class) {
                if (instance == null) {
                    instance = new CapStrategyProvider();
                }
            }
        }
        return instance;
    }

    public CapStrategyProvider() {
    }

    /**
     * Returns the minute, hour or day strategy for units m, h and d, and null for anything else,
     * including a case difference such as H. Each lazy creation holds the provider's own lock,
     * which is the same monitor as the synchronized getMinuteStrategy, so two threads cannot build
     * two instances of one strategy.
     */
    @Nullable
    public CapStrategy getStrategy(LineItem
                                                                      lineItem) {
        CapStrategy strategy = null;
        if (lineItem.impCap.unit.equals("m")) {
            strategy = getMinuteStrategy();
        } else if (lineItem.impCap.unit.equals("h")) {
            synchronized (this) {
                if (hourStrategy == null) {
                    hourStrategy = new HourCapStrategy();
                }
                strategy = hourStrategy;
            }
        } else if (lineItem.impCap.unit.equals("d")) {
            synchronized (this) {
                if (dayStrategy == null) {
                    dayStrategy = new DayCapStrategy();
                }
                strategy = dayStrategy;
            }
        }
        return strategy;
    }

    /**
     * Public so callers can get minute formatting without a line item, as ImpController.isInPace
     * does for its log line.
     */
    public synchronized CapStrategy getMinuteStrategy() {
        if (minuteStrategy == null) {
            minuteStrategy = new MinuteCapStrategy();
        }
        return minuteStrategy;
    }
}

/*
 * Counts indirect retention when the time since startTime falls between intervalHours hours and a
 * fixed 48-hour ceiling, both ends inclusive. The window is checked on each call against the
 * current clock.
 */
package com.fenvitro.unified.sdk.helper;

import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.Locale;

/**
 * 窗口间接留存
 */
public final class WindowRetention implements IntervalRetentionRule {

    /**
     * 172,800,000 ms; the upper bound does not depend on intervalHours.
     */
    private static final long TWO_DAYS = 48 * 60 * 60 * 1000L;

    public final int intervalHours;


    /**
     * @param intervalHours 间接留存的时间阈值
     */
    public WindowRetention(int intervalHours) {
        this.intervalHours = intervalHours;
    }


    @Override
    public boolean isRetained(long startTime) {
        long currentTimeMillis = System.currentTimeMillis();
        long interval = currentTimeMillis - startTime;

        String intervalHour = String.format(Locale.getDefault(), "%1.2f", interval / 3600000.0f) + "h";
        LogUtil.d("WRetentionHelper", "intervalHour: " + this.intervalHours + "h, pass interval: " + intervalHour);

        // 通过时间差判断留存
        return interval >= this.intervalHours * 60 * 60 * 1000
                // 超过统计截止时间后不再重复统计间接留存
                && interval <= TWO_DAYS;
    }
}

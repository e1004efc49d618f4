/*
 * Decides retention by elapsed time since first launch, comparing it to an hour window whose start
 * and end come from the Day1Retention settings, read again on every call.
 */
package com.fenvitro.unified.sdk.helper;

import com.fenvitro.unified.sdk.api.Day1Retention;

import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.Locale;

public final class IntervalRetention implements RetentionRule {

    public final Day1Retention retention;

    public IntervalRetention(Day1Retention retention) {
        this.retention = retention;
    }


    @Override
    public boolean isRetained(long firstLaunch) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: start 24 and end 48 with 30 h elapsed gives 108,000,000 ms, inside 86,400,000
        // to 172,800,000, so true; a negative interval fails any non-negative start.
        long interval = currentTimeMillis - firstLaunch;

        String intervalHour = String.format(Locale.getDefault(), "%1.2f", interval / 3600000.0f) + "h";
        LogUtil.d("FenviTroHelper", "intervalHour: " + this.retention.getStartCount()
                + "h, pass interval: " + intervalHour);

        // 通过时间差判断留存
        return interval >= this.retention.getStartCount() * 60 * 60 * 1000
                // 超过统计截止时间后不再重复统计间接留存
                && interval <= this.retention.getEndCount() * 60 * 60 * 1000;
    }
}

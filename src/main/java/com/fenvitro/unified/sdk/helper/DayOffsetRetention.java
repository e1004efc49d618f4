/*
 * Checks whether today is exactly dayCount days after first launch, counting whole days since the
 * epoch. The Time objects are used only for the log line, and the decision rests on integer day
 * numbers. With dayCount 1 it gives the same result as DayOneRetention, but logs under another
 * tag.
 */
package com.fenvitro.unified.sdk.helper;

import android.text.format.Time;

import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.Locale;

/**
 * 天留存
 */
public final class DayOffsetRetention implements IntervalRetentionRule {

    public final int dayCount;

    /**
     * @param dayCount 第几日留存
     */
    public DayOffsetRetention(int dayCount) {
        this.dayCount = dayCount;
    }

    @Override
    public boolean isRetained(long firstLaunch) {
        Time firstTime = new Time();
        firstTime.set(firstLaunch);

        long currentTimeMillis = System.currentTimeMillis();
        Time currentTime = new Time();
        currentTime.set(currentTimeMillis);

        LogUtil.d("WRetentionHelper", String.format(Locale.getDefault(), "FirstTime: %d-%d-%d, CurrentTime: %d-%d-%d",
                firstTime.year, firstTime.month + 1, firstTime.monthDay,
                currentTime.year, currentTime.month + 1, currentTime.monthDay));

        // 秒 / 60 / 60 / 24算1970年第n天
        int firstDay = (int) (firstLaunch / 1000 / 60 / 60 / 24);
        int currentDay = (int) (currentTimeMillis / 1000 / 60 / 60 / 24);
        LogUtil.d("WRetentionHelper", "Since1970, FirstLaunch: " + firstDay + ", Current: " + currentDay);

        // Negative when the clock is earlier than firstLaunch, which never matches a non-negative
        // dayCount.
        int differentDays = currentDay - firstDay;
        LogUtil.d("WRetentionHelper", "differentDays: " + differentDays);
        // 相差天数等于 dayCount 则留存
        return differentDays == this.dayCount;
    }
}

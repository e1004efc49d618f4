/*
 * Reports next-day retention: true only when the current epoch day number is exactly one more than
 * the first-launch day. Dates from Time go only to the log; the check uses whole UTC days.
 */
package com.fenvitro.unified.sdk.helper;

import android.text.format.Time;

import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.Locale;

public final class DayOneRetention implements RetentionRule {
    @Override
    public boolean isRetained(long firstLaunch) {
        Time firstTime = new Time();
        firstTime.set(firstLaunch);

        long currentTimeMillis = System.currentTimeMillis();
        Time currentTime = new Time();
        currentTime.set(currentTimeMillis);

        LogUtil.d("FenviTroHelper", String.format(Locale.getDefault(), "FirstTime: %d-%d-%d, CurrentTime: %d-%d-%d",
                firstTime.year, firstTime.month + 1, firstTime.monthDay,
                currentTime.year, currentTime.month + 1, currentTime.monthDay));

        // 秒 / 60 / 60 / 24算1970年第n天
        int firstDay = (int) (firstLaunch / 1000 / 60 / 60 / 24);
        int currentDay = (int) (currentTimeMillis / 1000 / 60 / 60 / 24);
        LogUtil.d("FenviTroHelper", "Since1970, FirstLaunch: " + firstDay + ", Current: " + currentDay);

        int differentDays = currentDay - firstDay;
        LogUtil.d("FenviTroHelper", "differentDays: " + differentDays);
        // 相差1天则次日留存
        return differentDays == 1;
    }
}

/*
 * Minute-period rule: the count resets unless the last show time falls in the same wall-clock
 * minute as now. The provider also hands this class out for pace logging.
 */
package app.ad.impcap.strategy;

import android.text.format.Time;

import ads.config.LineItem;
import app.ad.impcap.ImpController;

import com.tornerel.ads.core.api.utils.LogUtil;

/**
 * 以分钟为单位进行展现限制，上次展现不在当前分钟内时需要重置展现次数
 */
public class MinuteCapStrategy implements CapStrategy {
    /**
     * Same field match as the hour rule with the minute added, so any change of wall-clock minute
     * resets. For example, 12:30:59 and 12:31:00 are one second apart yet count as different
     * periods. Checking every field from the year down stops the same minute on another hour or
     * day from matching.
     */
    @Override
    public boolean needsReset(LineItem lineItem) {
        boolean reset;
        long lastShowTime = ImpController.getInstance().getPacePrefs().getLong(lineItem
                .lineItemId, 0);

        Time lastShowTimeObj = new Time();
        lastShowTimeObj.set(lastShowTime);
        int preYear = lastShowTimeObj.year;
        int preMonth = lastShowTimeObj.month;
        int preMonthDay = lastShowTimeObj.monthDay;
        int preHour = lastShowTimeObj.hour;
        int preMinute = lastShowTimeObj.minute;
        LogUtil.d("MinuteCap", "LastImpTime: " + formatTime(lastShowTimeObj));

        Time currentTimeObj = new Time();
        currentTimeObj.set(System.currentTimeMillis());
        LogUtil.d("MinuteCap", "CurrentTime: " + formatTime(currentTimeObj));
        reset = !(preYear == currentTimeObj.year
                && preMonth == currentTimeObj.month
                && preMonthDay == currentTimeObj.monthDay
                && preHour == currentTimeObj.hour
                && preMinute == currentTimeObj.minute);

        return reset;
    }

    /**
     * Its output is also used in ImpController's pace log, whatever the line item's unit is.
     */
    @Override
    public String formatTime(Time time) {
        StringBuilder sb = new StringBuilder();
        sb.append(time.year).append("-").append(time.month).append("-").append(time.monthDay)
                .append(" ").append(time.hour).append("h:").append(time.minute).append("m");
        return sb.toString();
    }
}

/*
 * Hour-period rule: the count resets unless the last show time falls in the same calendar hour as
 * now, with both times taken in the local time zone used by a default Time.
 */
package app.ad.impcap.strategy;

import android.text.format.Time;

import ads.config.LineItem;
import app.ad.impcap.ImpController;

import com.tornerel.ads.core.api.utils.LogUtil;

/**
 * 以小时为单位进行展现限制，上次展现不在当前小时内时需要重置展现次数
 */
public class HourCapStrategy implements CapStrategy {
    /**
     * Compares the year, month, day and hour fields rather than elapsed time. So a show at 10:59
     * followed by a check at 11:01 resets even though only two minutes passed, while 11:00 and
     * 11:59 share one period. Matching every field from the year down stops the same hour on
     * another day from matching. A stored time of 0 never matches the current hour, so it resets.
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
        LogUtil.d("HourCap", "Last Imp Time: " + formatTime(lastShowTimeObj));

        Time currentTimeObj = new Time();
        currentTimeObj.set(System.currentTimeMillis());
        LogUtil.d("HourCap", "Current Time: " + formatTime(currentTimeObj));
        reset = !(preYear == currentTimeObj.year
                && preMonth == currentTimeObj.month
                && preMonthDay == currentTimeObj.monthDay
                && preHour == currentTimeObj.hour);
        return reset;
    }

    /**
     * Produces text such as year-month-day:hourh, using the zero-based month.
     */
    @Override
    public String formatTime(Time time) {
        StringBuilder sb = new StringBuilder();
        sb.append(time.year).append("-").append(time.month).append("-").append(time.monthDay)
                .append(":").append(time.hour).append("h");
        return sb.toString();
    }
}

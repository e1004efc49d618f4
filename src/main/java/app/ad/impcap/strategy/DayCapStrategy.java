/*
 * Day-period rule: the stored count resets when the last show time, read from the controller's
 * time store, does not fall on the current calendar day.
 */
package app.ad.impcap.strategy;

import android.text.format.DateUtils;
import android.text.format.Time;

import ads.config.LineItem;
import app.ad.impcap.ImpController;

import com.tornerel.ads.core.api.utils.LogUtil;

/**
 * 以日为单位进行展现限制，上次展现不是今天时需要重置展现次数
 */
public class DayCapStrategy implements CapStrategy {
    /**
     * The two Time objects only feed the debug logs. The decision rests on DateUtils.isToday, so a
     * stored time of 0 counts as not today and triggers a reset.
     */
    @Override
    public boolean needsReset(LineItem lineItem) {
        boolean reset;
        long lastShowTime = ImpController.getInstance().getPacePrefs().getLong(lineItem
                .lineItemId, 0);
        Time lastShowTimeObj = new Time();
        lastShowTimeObj.set(lastShowTime);
        LogUtil.d("DayCap", "Last Imp Time: " + formatTime(lastShowTimeObj));
        Time currentTimeObj = new Time();
        currentTimeObj.set(System.currentTimeMillis());
        LogUtil.d("DayCap", "Current Time: " + formatTime(currentTimeObj));
        reset = !DateUtils.isToday(lastShowTime);
        return reset;
    }

    /**
     * Prints year-month-day. Time.month is zero-based, so January shows as 0.
     */
    @Override
    public String formatTime(Time time) {
        StringBuilder sb = new StringBuilder();
        sb.append(time.year).append("-").append(time.month).append("-").append(time.monthDay);
        return sb.toString();
    }
}

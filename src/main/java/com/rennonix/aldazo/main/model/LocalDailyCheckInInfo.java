/*
 * Holds a list of LocalDailyCheckInDayInfo days; the list starts null, and the getter returns it
 * as stored.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public class LocalDailyCheckInInfo implements IGsonUnconfuse {

    public List<LocalDailyCheckInDayInfo> dayInfoList;

    public List<LocalDailyCheckInDayInfo> getDayInfoList() {
        return dayInfoList;
    }

    public void setDayInfoList(List<LocalDailyCheckInDayInfo> dayInfoList) {
        this.dayInfoList = dayInfoList;
    }
}

/*
 * One day of a daily check-in: the day number, a props id with a count, whether that day was
 * checked in, and a checkInDate long.
 */
package com.rennonix.aldazo.main.model;

public class LocalDailyCheckInDayInfo implements IGsonUnconfuse {

    public int day;
    public String propsId;
    public int count;
    public boolean checkIn;
    /**
     * A long that stays 0 until set; nothing here checks it against checkIn.
     */
    public long checkInDate;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getPropsId() {
        return propsId;
    }

    public void setPropsId(String propsId) {
        this.propsId = propsId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isCheckIn() {
        return checkIn;
    }

    public void setCheckIn(boolean checkIn) {
        this.checkIn = checkIn;
    }

    public long getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(long checkInDate) {
        this.checkInDate = checkInDate;
    }
}

/*
 * Plain Gson model of one check-in day's reward. It has no setters, and a field missing from the
 * JSON keeps 0 or null.
 */
package com.rennonix.aldazo.main.model;

/**
 * One day of the configured check-in rewards ("day", "propsId", "count" in daily_check_in.json or
 * app_DailyCheckInReward).
 */
public class DailyCheckInDayRewardInfo implements IGsonUnconfuse {

    public int day;
    public String propsId;
    public int count;

    public int getDay() {
        return day;
    }

    public String getPropsId() {
        return propsId;
    }

    public int getCount() {
        return count;
    }
}

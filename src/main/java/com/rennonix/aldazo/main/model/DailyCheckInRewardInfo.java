/*
 * Wraps the list of DailyCheckInDayRewardInfo entries; it is null until set and returned by
 * reference.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public class DailyCheckInRewardInfo implements IGsonUnconfuse {

    public List<DailyCheckInDayRewardInfo> rewards;

    public List<DailyCheckInDayRewardInfo> getRewards() {
        return rewards;
    }

    public void setRewards(List<DailyCheckInDayRewardInfo> rewards) {
        this.rewards = rewards;
    }
}

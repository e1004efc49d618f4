/*
 * Holds two lists of GoodsInfo for a subscription: daily bounds and rewards, with a plain getter
 * and setter for each.
 */
package com.rennonix.aldazo.main.model;

import com.rennonix.aldazo.main.business.feature.finance.bean.GoodsInfo;

import java.util.List;

public class SubscribeRewardInfo implements IGsonUnconfuse {

    public List<GoodsInfo> daily_bounds;
    public List<GoodsInfo> rewards;

    /**
     * Either list is null until it is set.
     */
    public List<GoodsInfo> getDaily_bounds() {
        return daily_bounds;
    }

    public List<GoodsInfo> getRewards() {
        return rewards;
    }

    public void setDaily_bounds(List<GoodsInfo> daily_bounds) {
        this.daily_bounds = daily_bounds;
    }

    public void setRewards(List<GoodsInfo> rewards) {
        this.rewards = rewards;
    }
}

/*
 * Progress record for one honor task: the same id, action type, extra, max level, max progress and
 * PropsInfo rewards as HonorTaskItemInfo, plus a current level, a current progress and a last
 * updated time. All values are plain public fields. No method here compares current values with
 * their maximums, so keeping currentProgress within maxProgress and currentLevel within maxLevel
 * is left to the code that sets them.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public class LocalHonorTaskItemInfo implements IGsonUnconfuse {

    public String id;
    public String actionType;  // 荣誉进度类型
    public String extra;  // 扩展参数
    public int currentLevel;  // 荣誉等级
    public int maxLevel;  // 荣誉等级
    public int currentProgress;  // 当前进度
    public int maxProgress;  // 最大进度
    /**
     * A long that stays 0 until set; this class fixes no unit for it.
     */
    public long lastUpdatedTime;  // 最后更新日期
    public List<PropsInfo> rewards;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public long getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(long lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public List<PropsInfo> getRewards() {
        return rewards;
    }

    public void setRewards(List<PropsInfo> rewards) {
        this.rewards = rewards;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }
}

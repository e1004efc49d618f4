/*
 * Defines one honor task: an id, an action type string, an extra parameter string, a max progress,
 * a max level and a list of PropsInfo rewards. It carries no current progress;
 * LocalHonorTaskItemInfo repeats these fields and adds current level, current progress and a last
 * updated time.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public class HonorTaskItemInfo implements IGsonUnconfuse {

    public String id;
    public String actionType;  // 荣誉进度类型
    public String extra;  // 扩展参数
    /**
     * Defaults to 0 when never set; nothing here keeps it positive.
     */
    public int maxProgress;  // 最大进度
    public List<PropsInfo> rewards;
    public int maxLevel;  // 荣誉等级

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

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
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
}

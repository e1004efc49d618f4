package com.bytedance.msdk.api.reward;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): the reward of a watched video. */
public class RewardItem {

    private final boolean verified;
    private final float amount;
    private final String rewardName;

    public RewardItem(boolean verified, float amount, String rewardName) {
        this.verified = verified;
        this.amount = amount;
        this.rewardName = rewardName;
    }

    public boolean rewardVerify() {
        return verified;
    }

    public float getAmount() {
        return amount;
    }

    public String getRewardName() {
        return rewardName;
    }
}

/*
 * Rewarded video callbacks that add video start and completion and the reward outcome, either
 * onRewarded with a reward item or onRewardFailed, each naming the serving line item.
 */
package com.tornerel.ads.core.api.listener.newapi;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.model.ILineItem;

public interface RewardedVideoAdListener extends AdListener {

    void onVideoStarted(ILineItem lineItem);

    void onVideoCompleted(ILineItem lineItem);

    void onRewarded(ILineItem lineItem, RewardedVideoAd.RewardItem rewardItem);

    void onRewardFailed(ILineItem lineItem);
}

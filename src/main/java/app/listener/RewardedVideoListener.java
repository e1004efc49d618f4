/*
 * Extends AdListener2 with video and reward callbacks; the reward callback passes the
 * RewardedVideoAd.RewardItem along with the line item id, so the listener learns what was earned.
 */
package app.listener;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;

/**
 * Video start (ready), completion (expired), reward and failed reward (skipped) of a rewarded
 * video.
 */
public interface RewardedVideoListener extends AdListener2 {

    void onAdReady(String lineItemId);

    void onAdExpired(String lineItemId);

    void onRewardEarned(String lineItemId, RewardedVideoAd.RewardItem rewardItem);

    void onVideoSkipped(String lineItemId);
}

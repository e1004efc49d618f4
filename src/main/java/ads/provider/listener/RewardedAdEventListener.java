/*
 * Extends BaseAdListener with close and reward events; RewardedVideoAdProvider forwards
 * onAdClosed.
 */
package ads.provider.listener;

public interface RewardedAdEventListener extends BaseAdListener {
    void onAdClosed();
    void onRewarded();
}

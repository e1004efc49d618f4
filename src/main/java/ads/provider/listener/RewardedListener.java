/*
 * Extends BaseAdListener with a close event only, without a reward callback.
 */
package ads.provider.listener;

public interface RewardedListener extends BaseAdListener {
    void onAdClosed();
}

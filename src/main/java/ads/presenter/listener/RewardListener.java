/*
 * Adds a reward event to AdListener2. BannerPresenter calls it when its provider reports a reward.
 */
package ads.presenter.listener;

public interface RewardListener extends AdListener2 {
    void onAdRewarded();
}

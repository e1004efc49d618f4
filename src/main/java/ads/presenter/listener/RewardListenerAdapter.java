/*
 * Every RewardListener method, the reward included, does nothing here, so subclasses override just
 * the events they handle.
 */
package ads.presenter.listener;

public class RewardListenerAdapter implements RewardListener {
    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdError() {
    }

    @Override
    public void onAdLoaded(String adNetwork) {
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdRewarded() {
    }
}

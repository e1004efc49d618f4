/*
 * Empty AdListener2 implementation; subclasses override onAdShown or any other event they need.
 */
package ads.presenter.listener;

public class ShownListenerAdapter implements AdListener2 {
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
}

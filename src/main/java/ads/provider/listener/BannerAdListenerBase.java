/*
 * Banner callback contract: load, close and click events, plus inherited onError.
 */
package ads.provider.listener;

public interface BannerAdListenerBase extends ErrorCallback {
    void onAdLoaded();

    void onAdClosed();

    void onAdClicked();
}

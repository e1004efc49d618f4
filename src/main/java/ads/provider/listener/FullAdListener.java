/*
 * Load, click and close events plus onError, without extending BaseAdListener.
 */
package ads.provider.listener;

public interface FullAdListener extends ErrorCallback {
    void onAdLoaded();
    void onAdClicked();
    void onAdClosed();
}

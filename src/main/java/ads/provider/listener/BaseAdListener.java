/*
 * Shared base for ad callbacks: load and click events, plus inherited onError.
 */
package ads.provider.listener;

public interface BaseAdListener extends ErrorCallback {
    void onAdLoaded();
    void onAdClicked();
}

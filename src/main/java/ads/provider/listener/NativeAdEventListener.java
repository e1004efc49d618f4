/*
 * Native callback contract; NativeAdProvider passes a null AdInfo when no usable feed was found.
 */
package ads.provider.listener;

import app.ads.model2.AdInfo;

public interface NativeAdEventListener extends ErrorCallback {
    void onNativeAdLoaded(AdInfo ad);
    void onAdClicked();
    void onAdClosed();
}

/*
 * Passes a visible impression for a WebViewAd to its listener and reports the bid's impression
 * URLs once. With no listener nothing is reported, and hiding is ignored.
 */
package ads.view;

import com.obtador.ads.core.ImpressionListener;

/**
 * {@link WebViewAd} 的曝光监听。
 */
public final class WebViewImpressionListener implements ImpressionListener {

    /** 持有 {@link WebViewAd} 对象实例。 */
    public final WebViewAd webViewAd;

    public WebViewImpressionListener(final WebViewAd webViewAd) {
        this.webViewAd = webViewAd;
    }

    @Override
    public void onImpression(final boolean isVisible) {
        if (isVisible && webViewAd.listener != null) {
            webViewAd.listener.onAdShown();
            webViewAd.reportImpression(webViewAd.adData.impressionUrls);
        }
    }

    @Override
    public void onHide() {

    }
}

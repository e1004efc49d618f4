/*
 * Turns a visibility report for an ImageAd into onAdShown plus a one-time impression report.
 * Nothing is reported while the ad has no listener, and hiding is ignored.
 */
package ads.view;

import com.obtador.ads.core.ImpressionListener;

/**
 * 曝光检测监听。
 */
public final class ImageAdImpressionListener implements ImpressionListener {

    /** 持有 {@link ImageAd} 实例。 */
    public final ImageAd imageAd;

    public ImageAdImpressionListener(final ImageAd imageAd) {
        this.imageAd = imageAd;
    }

    @Override
    public void onImpression(final boolean isVisible) {
        if (isVisible && imageAd.listener != null) {
            imageAd.listener.onAdShown();
            imageAd.reportImpression(imageAd.adData.impressionUrls);
        }
    }

    @Override
    public void onHide() {

    }
}

/*
 * On visibility, tells the video ad's listener the ad was shown and reports the bid's impression
 * URLs together with the parsed video's own, once per VideoAd.
 */
package ads.view;

import com.obtador.ads.core.ImpressionListener;

import app.sdk.ads.module.model.CoordinateInfo;

/**
 * {@link VideoAd} 的曝光监听器。
 */
public final class VideoImpressionListener implements ImpressionListener {

    /** 持有 {@link VideoAd} 实例。 */
    public final VideoAd videoAd;
    /** 持有 {@link CoordinateInfo} 实例。 */
    public final CoordinateInfo info;

    public VideoImpressionListener(final VideoAd videoAd, final CoordinateInfo info) {
        this.videoAd = videoAd;
        this.info = info;
    }

    @Override
    public void onImpression(final boolean isVisible) {
        if (isVisible) {
            // Unlike the image and web listeners, reporting here does not need a listener.
            if (videoAd.listener != null) {
                videoAd.listener.onAdShown();
            }

            // trackingUrls is the bid's impressionUrls list itself, so addAll appends
            // info.impressionUrls to that list.
            videoAd.trackingUrls = videoAd.adData.impressionUrls;
            videoAd.trackingUrls.addAll(info.impressionUrls);

            videoAd.reportImpression(videoAd.trackingUrls);
        }
    }

    @Override
    public void onHide() {

    }
}

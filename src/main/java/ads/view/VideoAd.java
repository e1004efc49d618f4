/*
 * Builds a video ad view from the bid once its video info parses, watches the view for
 * impressions, and turns taps into click reports plus a navigation chosen by the parsed
 * interaction type. adInfo, set in createView, is read by handleClick, and VideoImpressionListener
 * uses the same info.
 */
package ads.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obtador.ads.core.InteractionChecker;
import com.obtador.ads.widget.NathCustomVideoView;

import sdk.ads.core.ad.click.ClickPoint;
import app.sdk.ads.module.model.CoordinateInfo;
import ad.response.bid.Bid;
import app.main.glide.DateUtils2;

import java.util.ArrayList;

/**
 * 封装视频类型广告的逻辑。
 */
public final class VideoAd extends BaseAdView {

    public NathCustomVideoView videoView;
    public CoordinateInfo adInfo;
    /**
     * Set by VideoImpressionListener to the list it reports.
     */
    public ArrayList<String> trackingUrls;
    public ArrayList<String> clickUrls;
    public InteractionChecker impressionChecker;

    public VideoAd(final Context context, final Bid adData) {
        super(context, adData);
    }

    @Override
    public View createView(final String ad) {

        // 广告数据异常返回 null。
        adInfo = DateUtils2.parseVideoInfo(context, adData);
        // A null parse means no view and no onAdLoaded callback, and handleClick must not run
        // afterwards because it reads adInfo.
        if (adInfo != null) {
            if (listener != null) {
                listener.onAdLoaded();
            }

            videoView = new NathCustomVideoView(context);
            videoView.setBid(adData);
            final CoordinateInfo info = adInfo;
            // 注册曝光检测器，曝光时上报展现信息。
            if (impressionChecker == null) {
                // Created once and reused if createView runs again.
                impressionChecker = new InteractionChecker(context);
            }
            impressionChecker.registerForImpression(videoView, new VideoImpressionListener(this, info));
            // 为视频广告视图设置触摸检测器，以获取点击坐标信息。
            videoView.setOnTouchListener(new CoordinateTouchListener(this));

            return videoView;
        }

        return null;
    }

    @Override
    public void handleClick(final ClickPoint info) {
        // For example, two bid URLs and one video URL give a three-entry list, built anew on every
        // tap.
        clickUrls = new ArrayList<>(adData.clickUrls);
        // This appends to a copy of the ad's clickUrls list, so each click reports the video
        // URLs once.
        clickUrls.addAll(adInfo.clickUrls);
        if (listener != null) {
            listener.onAdClicked();
        }

        // Only the first tap is reported; the navigation below happens on every tap.
        reportClick(clickUrls, info);

        // Type 2 prefers the deep link and falls back to the landing page; type 1 opens the click
        // URL; other values open nothing.
        if (adInfo.interactionType == 2) {
            if (adData.deepLink != null && !TextUtils.isEmpty(adData.deepLink.link)) {
                DateUtils2.openLinkTarget(context, adData);
            } else {
                DateUtils2.openLanding(context, adData);
            }
        } else if (adInfo.interactionType == 1) {
            DateUtils2.openClickUrl(context, adData);
        }
    }
}

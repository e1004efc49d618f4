/*
 * Shows an HTML ad in an AdWebView, registers impression tracking, and treats a short tap, not a
 * scroll, as a click. The inline touch listener fills the inherited coordinates object and calls
 * handleClick, which reports through BaseAdView.
 */
package ads.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.obtador.ads.core.InteractionChecker;

import sdk.ads.core.ad.click.ClickPoint;
import app.sdk.ads.module.webview.AdWebView;
import ad.response.bid.Bid;
import sdk.ads.core.util.Logger2;
import app.main.glide.DateUtils2;

/**
 * 封装 WebView 类型广告的逻辑。
 */
public final class WebViewAd extends BaseAdView {

    public AdWebView webView;
    public InteractionChecker impressionChecker;

    public WebViewAd(final Context context, final Bid adData) {
        super(context, adData);
    }

    @Override
    public View createView(String ad) {
        webView = new AdWebView(context, null);
        // 加载广告 HTML。
        webView.loadData(ad, "text/html", "utf-8");

        // 加载成功回调。
        if (listener != null) {
            listener.onAdLoaded();
        }

        // 注册曝光检测器，曝光时上报展现信息。
        if (impressionChecker == null) {
            // Created once and reused if createView runs again.
            impressionChecker = new InteractionChecker(context);
        }
        impressionChecker.registerForImpression(webView, new WebViewImpressionListener(this));

        // 设置触摸监听获取点击坐标信息。
        webView.setOnTouchListener(new View.OnTouchListener() {
            // The raw press position is kept as floats so the release can be compared without the
            // truncation used for coordinates.
            private float touchDownX;
            private float touchDownY;

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    coordinates.downX = String.valueOf((int) event.getX());
                    coordinates.downY = String.valueOf((int) event.getY());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release farther than the touch slop from the press on either axis counts
                    // as a drag. With a slop of 24 and a press at y 200, a release at y 240 has
                    // moved 40 and is ignored.
                    final int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (Math.abs(event.getX() - touchDownX) > slop
                            || Math.abs(event.getY() - touchDownY) > slop) {
                        return false;
                    }
                    coordinates.upX = String.valueOf((int) event.getX());
                    coordinates.upY = String.valueOf((int) event.getY());
                    coordinates.viewHeight = String.valueOf(v.getHeight());
                    coordinates.viewWidth = String.valueOf(v.getWidth());
                    coordinates.clickTime = String.valueOf(System.currentTimeMillis());
                    Logger2.log("CoordinateInfo", "the coordinate info " + coordinates.toString());

                    handleClick(coordinates);
                }

                // Returning false on every event leaves scrolling and link handling to the WebView
                // itself.
                return false;
            }
        });

        return webView;
    }

    @Override
    public void handleClick(final ClickPoint info) {
        // Opening the click URL and reporting happen only while a listener is set, and reportClick
        // still sends just once.
        if (listener != null) {
            listener.onAdClicked();
            DateUtils2.openClickUrl(context, adData);
            reportClick(adData.clickUrls, info);
        }
    }
}

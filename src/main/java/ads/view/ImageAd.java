/*
 * Builds an image ad as a FrameLayout that holds an ImageView, filled in the background, plus a
 * small label, then wires impression tracking and tap handling. createView calls onAdLoaded right
 * away, before the bitmap arrives. ImageAdImpressionListener later reports the impression, and
 * CoordinateTouchListener routes taps to handleClick.
 */
package ads.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtador.ads.R;
import com.obtador.ads.core.InteractionChecker;

import sdk.ads.core.ad.click.ClickPoint;
import ad.response.BannerAd;
import ad.response.NativeAd2;
import ad.response.bid.Bid;
import sdk.ads.core.util.Logger2;
import app.main.glide.DateUtils2;

/**
 * 封装图片类型广告的逻辑。
 */
public final class ImageAd extends BaseAdView {

    public FrameLayout container;
    /**
     * Created once and reused if createView runs again.
     */
    public InteractionChecker impressionChecker;


    public ImageAd(final Context context, final Bid adData) {
        super(context, adData);
    }


    @Override
    public View createView(final String ad) {
        container = new FrameLayout(context);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        final BannerAd bannerAd = adData.banner;
        // The size comes from the banner dimensions, else from the first native image; with
        // neither, the container stays WRAP_CONTENT.
        if (bannerAd != null) {
            layoutParams.width = DateUtils2.dpToPx(context, bannerAd.width);
            layoutParams.height = DateUtils2.dpToPx(context, bannerAd.height);
        } else {
            final NativeAd2 nativeAd = adData.nativeAd;
            if (nativeAd != null) {
                // images must hold at least one entry, or get(0) throws.
                layoutParams.width = DateUtils2.dpToPx(context, nativeAd.images.get(0).width);
                layoutParams.height = DateUtils2.dpToPx(context, nativeAd.images.get(0).height);
            }
        }

        container.setLayoutParams(layoutParams);
        // 创建图片视图。
        final ImageView imageView = new ImageView(context);
        // 在后台线程加载图片。
        new Thread(new BitmapLoadTask(this, ad, imageView)).start();
        final FrameLayout.LayoutParams imglp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        // 容器居中。
        layoutParams.gravity = Gravity.CENTER;
        // MATCH_PARENT lets the image fill the sized container.
        container.addView(imageView, imglp);

        // 添加广告标签文字。
        final TextView textView = new TextView(context);
        textView.setText(R.string.nath_ads_ads_name);
        // The size 8 is in scaled pixels, the default unit of setTextSize.
        textView.setTextSize(8.0f);
        final FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // Ads 标签居左下。
        tlp.gravity = Gravity.START | Gravity.BOTTOM;
        container.addView(textView, tlp);

        // 加载成功回调。
        if (listener != null) {
            listener.onAdLoaded();
        }

        // 注册曝光监视，然后上报曝光数据。
        if (impressionChecker == null) {
            impressionChecker = new InteractionChecker(context);
        }
        impressionChecker.registerForImpression(container, new ImageAdImpressionListener(this));

        // 设置触摸监听以获取点击坐标。
        container.setOnTouchListener(new CoordinateTouchListener(this));

        return container;
    }

    @Override
    public void handleClick(final ClickPoint info) {
        Logger2.log("test", "co info " + info.toString());
        // Each tap notifies the listener and opens the click URL, while reportClick sends tracking
        // only on the first tap.
        if (listener != null) {
            listener.onAdClicked();
        }
        reportClick(adData.clickUrls, info);
        DateUtils2.openClickUrl(context, adData);
    }
}

/*
 * Native placement on layout view_ads_general_native_placement_1. After the standard styling, it
 * shrinks the promotion text and adds a small top margin when that text wraps onto more than one
 * line.
 */
package app.lib.core.ads.placement;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.welvelix.common.ad.R;

import app.core.ThemeHelper;

public class PromotionNativeAdPlacement extends NativeAdLayoutPlacement {
    public PromotionNativeAdPlacement(Context context, String key) {
        super(context, key);
    }

    @LayoutRes
    @Override
    public int getLayoutId() {
        return R.layout.view_ads_general_native_placement_1;
    }

    @Override
    public void applyViewStyle(Context context, View nativeAdView) {
        super.applyViewStyle(context, nativeAdView);

        // new Handler() binds to the calling thread's looper, so this method needs a thread with a
        // looper such as the main thread. Posting defers the check to a later message, because
        // getLineCount returns 0 until the text has been laid out.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                View rootView = nativeAdView;
                TextView tvPromotionText = rootView.findViewById(R.id.tv_promotion_text);
                // Text on two or more lines gets a 2 dp top margin, when its params allow margins,
                // and an 11 sp size. requestLayout makes the changed margin take effect.
                if (tvPromotionText != null && tvPromotionText.getLineCount() > 1) {
                    ViewGroup.LayoutParams layoutParams = tvPromotionText.getLayoutParams();

                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = ThemeHelper.dpToPx(context, 2);
                    }
                    tvPromotionText.setTextSize(11);
                    tvPromotionText.requestLayout();
                }
            }
        });
    }
}

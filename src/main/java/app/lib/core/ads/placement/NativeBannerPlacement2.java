/*
 * Native banner placement on layout view_ads_general_native_banner_placement_2 without promotion
 * text. getPromotionTextId returns 0, so the body id is 0 and the secondary color step looks up id
 * 0.
 */
package app.lib.core.ads.placement;

import android.content.Context;

import androidx.annotation.LayoutRes;

import com.welvelix.common.ad.R;

public class NativeBannerPlacement2 extends NativeAdLayoutPlacement {
    public NativeBannerPlacement2(Context context, String key) {
        super(context, key);
    }

    @LayoutRes
    @Override
    public int getLayoutId() {
        return R.layout.view_ads_general_native_banner_placement_2;
    }

    @Override
    public int getPromotionTextId() {
        return 0;
    }

}

/*
 * Native banner placement on layout view_ads_general_native_banner_placement_3 with no promotion
 * text. Returning 0 from getPromotionTextId makes the body id 0, and the secondary color step
 * searches id 0.
 */
package app.lib.core.ads.placement;

import android.content.Context;

import androidx.annotation.LayoutRes;

import com.welvelix.common.ad.R;

public class NativeBannerPlacement3 extends NativeAdLayoutPlacement {
    public NativeBannerPlacement3(Context context, String key) {
        super(context, key);
    }

    @LayoutRes
    @Override
    public int getLayoutId() {
        return R.layout.view_ads_general_native_banner_placement_3;
    }

    @Override
    public int getPromotionTextId() {
        return 0;
    }

}

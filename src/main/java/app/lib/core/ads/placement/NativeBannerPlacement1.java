/*
 * Native banner placement on layout view_ads_general_native_banner_placement_1, which has no
 * cover. Both cover ids return 0, so createViewConfig sets the media id to 0 and
 * applyButtonEffects looks up id 0.
 */
package app.lib.core.ads.placement;

import android.content.Context;

import androidx.annotation.LayoutRes;

import com.welvelix.common.ad.R;

public class NativeBannerPlacement1 extends NativeAdLayoutPlacement {
    public NativeBannerPlacement1(Context context, String key) {
        super(context, key);
    }

    @LayoutRes
    @Override
    public int getLayoutId() {
        return R.layout.view_ads_general_native_banner_placement_1;
    }

    @Override
    public int getCoverImageId() {
        return 0;
    }

    @Override
    public int getCoverContainerId() {
        return 0;
    }
}

/*
 * Native ad placement that inflates layout view_ads_general_native_placement_8 and keeps every
 * other NativeAdLayoutPlacement default.
 */
package app.lib.core.ads.placement;

import android.content.Context;

import com.welvelix.common.ad.R;

public class NativeAdPlacement8 extends NativeAdLayoutPlacement {
    public NativeAdPlacement8(Context context, String entrance) {
        super(context, entrance);
    }
    @Override
    public int getLayoutId() {
        return R.layout.view_ads_general_native_placement_8;
    }
}

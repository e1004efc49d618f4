/*
 * Native ad placement on layout view_ads_general_native_placement_3, keeping all ids and styling
 * of NativeAdLayoutPlacement.
 */
package app.lib.core.ads.placement;

import android.content.Context;

import com.welvelix.common.ad.R;

public class NativeAdPlacement3 extends NativeAdLayoutPlacement {
    public NativeAdPlacement3(Context context, String entrance) {
        super(context, entrance);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.view_ads_general_native_placement_3;
    }
}

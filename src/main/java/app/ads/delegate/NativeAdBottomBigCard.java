/*
 * Native ad placement that only swaps in the big bottom layout resource; everything else,
 * including how the layout name is used, comes from the base class.
 */
package app.ads.delegate;

import android.content.Context;

import daily.color.paint.R;
import app.lib.core.ads.placement.NativeAdLayoutPlacement;

public class NativeAdBottomBigCard extends NativeAdLayoutPlacement {

    public NativeAdBottomBigCard(Context context, String layoutName) {
        super(context, layoutName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_native_ads_bottom_big;
    }
}

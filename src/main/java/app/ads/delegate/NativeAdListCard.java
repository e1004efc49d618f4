/*
 * Native ad placement that differs from its base only by returning the list card layout resource.
 */
package app.ads.delegate;

import android.content.Context;

import daily.color.paint.R;
import app.lib.core.ads.placement.NativeAdLayoutPlacement;

public class NativeAdListCard extends NativeAdLayoutPlacement {

    public NativeAdListCard(Context context, String layoutName) {
        super(context, layoutName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_native_ads_list_card;
    }

}

/*
 * Native ad placement for the main page card: it gives the NativeAdLayoutPlacement base its own
 * layout plus a gray secondary and a dark primary text colour, and passes the context and layout
 * name through unchanged.
 */
package app.ads.delegate;

import android.content.Context;

import daily.color.paint.R;
import app.lib.core.ads.placement.NativeAdLayoutPlacement;

public class MainPageAdCard extends NativeAdLayoutPlacement {

    public MainPageAdCard(Context context, String layoutName) {
        super(context, layoutName);
    }

    @Override
    public int getSecondaryTextColorRes() {
        return R.color.th_text_gray;
    }

    @Override
    public int getPrimaryTextColorRes() {
        return R.color.th_text_dark;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_ads_main_page_card;
    }
}

/*
 * Supplies the default cover, cover-container and promotion-text ids for the shared native
 * layouts. It also restyles an inflated ad view: optional text colors from two subclass hooks,
 * plus an ad flag icon chosen by region. Concrete subclasses mostly just pick a layout and set to
 * 0 any id their layout lacks.
 */
package app.lib.core.ads.placement;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelix.common.ad.R;

import app.ads.config.AdController;
import app.ads.delegate.ApplicationAdsContext;
import app.main.AppInfo;

public abstract class NativeAdLayoutPlacement extends ConfiguredNativeAdPlacement {
    public NativeAdLayoutPlacement(Context context, String placement) {
        super(context, placement);
    }

    @Override
    public void applyViewStyle(Context context, View nativeAdView) {
        // A hook returning 0 means the layout's own text color stays; both hooks return 0 here, so
        // a subclass must override them to recolor text.
        if (getPrimaryTextColorRes() != 0) {
            int color = context.getResources().getColor(getPrimaryTextColorRes());
            TextView displayNameTextView = nativeAdView.findViewById(R.id.tv_display_name);
            if (displayNameTextView != null) {
                displayNameTextView.setTextColor(color);
            }
        }

        if (getSecondaryTextColorRes() != 0) {
            int color = context.getResources().getColor(getSecondaryTextColorRes());
            TextView promotionTextView = nativeAdView.findViewById(getPromotionTextId());
            if (promotionTextView != null) {
                promotionTextView.setTextColor(color);
            }
        }

        // The region comes from the app context held by AdController, read after checkInitialized.
        // "CN" in any letter case picks the China flag, and every other region picks the generic
        // flag.
        ImageView adFlagImageView = nativeAdView.findViewById(R.id.v_ad_flag);
        if (adFlagImageView != null) {
            AdController adController = AdController.getInstance();
            adController.checkInitialized();
            Context appContext = ((ApplicationAdsContext) adController.dataProvider).context;
            if (AppInfo.getRegion(appContext).equalsIgnoreCase("CN")) {
                adFlagImageView.setImageResource(R.drawable.ic_vector_ad_flag_china);
            } else {
                adFlagImageView.setImageResource(R.drawable.ic_ad_flag);
            }
        }
    }

    @Override
    public int getCoverImageId() {
        return R.id.cover_image_view;
    }

    @Override
    public int getCoverContainerId() {
        return R.id.fl_cover_view_container;
    }

    @Override
    public int getPromotionTextId() {
        return R.id.tv_promotion_text;
    }

    /**
     * Color resource for the promotion text; 0 disables recoloring.
     */
    public int getSecondaryTextColorRes() {
        return 0;
    }

    /**
     * Color resource for the display name text; 0 disables recoloring.
     */
    public int getPrimaryTextColorRes() {
        return 0;
    }
}

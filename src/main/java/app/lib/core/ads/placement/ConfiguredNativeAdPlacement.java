/*
 * Builds the AdLayoutIds that say which child views of the inflated layout hold the title, body,
 * call-to-action, icon, ad-choices and media parts. Title, button, icon and ad-choices use fixed
 * ids. Body and media come from getPromotionTextId and getCoverContainerId, so a subclass that
 * returns 0 there leaves that part's id as 0.
 */
package app.lib.core.ads.placement;

import android.content.Context;

import com.welvelix.common.ad.R;

import ads.core.AdConfigs;
import app.ads.model.AdLayoutIds;
import app.ads.model.AdPresenterEntity;
import app.ads.model.ProviderEntity;

public abstract class ConfiguredNativeAdPlacement extends ViewAdPlacement {
    public ConfiguredNativeAdPlacement(Context context, String placement) {
        super(context, placement);
    }

    @Override
    public AdLayoutIds createViewConfig() {
        AdLayoutIds viewIds = new AdLayoutIds();
        viewIds.titleId = R.id.tv_display_name;
        viewIds.bodyId = getPromotionTextId();
        viewIds.callToActionId = R.id.btn_primary;
        viewIds.iconId = R.id.fl_icon;
        viewIds.adChoicesId = R.id.fl_ad_choice_container;
        viewIds.mediaId = getCoverContainerId();
        getCoverImageId();

        ProviderEntity providerEntity = this.adSource;
        String vendor = providerEntity != null ? providerEntity.vendor : null;
        AdPresenterEntity entity = this.placementConfig;
        AdConfigs.isVendorOnlyButtonClickable(entity, vendor);
        AdConfigs.isRootViewClickable(entity);
        return viewIds;
    }
}

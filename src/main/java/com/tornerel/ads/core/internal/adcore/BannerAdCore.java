/*
 * Connects the banner format to the mediation flow. The mediator is pointed at this core as its
 * listener and calls createAdapter for each line item it tries. The core later returns the view of
 * whichever adapter is ready. createAdapter turns a line item into a LoadResult carrying either a
 * configured CustomBanner or an error explaining why the line item was skipped.
 */
package com.tornerel.ads.core.internal.adcore;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.custom.CustomBanner;

import ad.adapter.BannerAdapter;
import ad.adapter.BaseAd;
import ads.config.LineItem;
import ads.mediation.AbstractLoader;
import ads.mediation.AdLoadCallback;
import ads.mediation.Mediator;
import app.ad.cache.AdapterLoader;
import app.ad.impcap.ImpController;
import app.log.LogMessages;

/**
 * The banner ad unit: mediates the banner line items and hands out the ready one's view.
 */
public class BannerAdCore extends app.ads.sdk.core.impl.base.BaseAd<BannerAdapter> {

    public BannerAdCore(Context context) {
        super(context);
    }

    @Override
    public AdType getAdType() {
        return AdType.Banner;
    }

    /**
     * The loader given is cast to Mediator, so only Mediator loaders may be passed.
     */
    @Override
    public void setMediatorListener(AbstractLoader<BannerAdapter> loader) {
        ((Mediator) loader).listener = this;
    }

    /**
     * Checks the type, then impression cap and pacing, then creates the network's banner.
     */
    @Override
    public AdLoadCallback.LoadResult createAdapter(LineItem lineItem) {
        AdLoadCallback.LoadResult loadResult = new AdLoadCallback.LoadResult<>();
        // The first failing check sets the error and stops; only a line item passing all three
        // checks reaches adapter creation.
        if (lineItem.adType != AdType.Banner) {
            loadResult.error = AdError.INVALID_REQUEST().appendError(LogMessages.startBuilder("LineItem AdType[")
                    .append(lineItem.adType.getName()).append("] Can't Be Used In Banner").toString());
        } else if (ImpController.getInstance().isImpCapped(lineItem)) {
            // The error text is extended with the line item's cap here, and with its pace in the
            // branch below.
            loadResult.error = AdError.OVER_IMP_CAP().appendError(lineItem.impCap.toString());
        } else if (ImpController.getInstance().isInPace(lineItem)) {
            loadResult.error = AdError.IN_IMP_PACE().appendError(lineItem.impPace.toString());
        } else {
            BaseAd adapter = AdapterLoader.createAdapter(mContext, lineItem);
            if (adapter instanceof CustomBanner) {
                CustomBanner banner = (CustomBanner) adapter;
                // Configs are set on the banner before it is handed back, so the mediator gets it
                // already configured.
                banner.setNetworkConfigs(mNetworkConfigs);
                banner.setAdConfig(mAdConfig);
                loadResult.ad = banner;
            } else {
                // Separates a null adapter (creation failed) from one of another ad type.
                loadResult.error = AdError.INVALID_REQUEST().appendError(LogMessages.startBuilder("LineItem[")
                        .append(lineItem.networkClass).append("]")
                        .append(adapter != null ? " Is Not Banner" : " Create Adapter Failed").toString());
            }
        }
        return loadResult;
    }

    /**
     * The view of the ready line item's banner, or null.
     */
    public View getAdView() {
        BannerAdapter adapter = getReadyAdapter();
        return adapter != null ? adapter.innerGetAdView() : null;
    }
}

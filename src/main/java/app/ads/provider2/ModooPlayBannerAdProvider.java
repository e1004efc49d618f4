/*
 * Wraps the banner view as a BannerAdProvider. Each load discards any earlier view, builds a fresh
 * one for the stored ad unit and forwards its events. Clicks, loads and failures go to the
 * listener cast to BannerAdAdapter, shows go to trackShow, and closes go to the callback unless
 * the request has already timed out. destroy releases the view before the base cleanup runs.
 */
package app.ads.provider2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.ad.BannerAdView;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.newapi.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;

import app.core.ThinkLog;
import app.ads.model.ProviderEntity;
import ads.provider.AdProviderBase;
import ads.provider.BannerAdProvider;
import ads.provider.listener.FullAdListener;

public class ModooPlayBannerAdProvider extends BannerAdProvider {

    public static final ThinkLog logger = ThinkLog.forTag("ModooPlayBannerAdProvider");
    public final String adUnitId;
    public BannerAdView bannerAdView;

    public ModooPlayBannerAdProvider(Context context, ProviderEntity providerEntity, @NonNull String adUnitId) {
        super(context, providerEntity);
        this.adUnitId = adUnitId;
    }

    @Override
    public void load(Context context) {
        // A destroyed provider ignores load requests and only logs them.
        if (this.destroyed) {
            logger.warn("Provider is destroyed, loadAd:" + this.adUnit);
        } else {
            // Destroys the previous view and detaches its listener, so events from an old request
            // cannot reach this provider after a reload.
            if (this.bannerAdView != null) {
                this.bannerAdView.destroy();
                this.bannerAdView.setADListener(null);
                this.bannerAdView = null;
            }

            this.bannerAdView = new BannerAdView(context);
            this.bannerAdView.setAdUnitId(adUnitId);
            this.bannerAdView.setADListener(new AdListener() {
                @Override
                public void onAdClicked(ILineItem item) {
                    logger.debug("onAdClicked: " + item.getName());
                    ((BannerAdAdapter)listener).onClick();
                }

                @Override
                public void onAdClosed(ILineItem item) {
                    logger.debug("onAdClosed: " + item.getName());
                    AdProviderBase provider = ModooPlayBannerAdProvider.this;
                    // A close that arrives after the timeout is dropped, so the callback hears
                    // nothing from a request that has already been given up.
                    if (provider.timedOut) {
                        BannerAdProvider.LOG.debug("Request already timeout");
                    } else if (provider.callback != null) {
                        ((FullAdListener)provider.callback).onAdClosed();
                    }
                }

                @Override
                public void onAdFailedToLoad(AdError adError) {
                    logger.error("onAdFailedToLoad: " + adError.getCode() + " " + adError.getMessage());
                    ((BannerAdAdapter)listener).onError(adError.getMessage());
                }

                @Override
                public void onAdLoaded(ILineItem item) {
                    logger.debug("onAdLoaded: " + item.getName());
                    ((BannerAdAdapter)listener).onLoad();
                }

                @Override
                public void onAdShown(ILineItem item) {
                    logger.debug("" + item.getName());
                    trackShow();
                }
            });

            // onRequest is signalled before loadAd, so the request is marked before any load
            // result can arrive. A thrown exception is logged and passed to the callback's onError
            // when a callback is set.
            try {
                ((BannerAdAdapter)this.listener).onRequest();
                this.bannerAdView.loadAd();
            } catch (Exception exception) {
                logger.logThrowable(exception);
                if (this.callback != null) {
                    ((FullAdListener)this.callback).onError(exception.getMessage());
                }
            }

        }
    }

    @Override
    public void destroy(Context context) {
        if (this.bannerAdView != null) {
            this.bannerAdView.destroy();
            this.bannerAdView.setADListener(null);
            this.bannerAdView = null;
        }
        // The view is cleaned up first, then the base class clears its own state.
        super.destroy(context);
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }
}

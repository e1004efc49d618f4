/*
 * Wraps the interstitial ad as an InterstitialAdProvider. load needs an Activity, replaces any
 * earlier ad with a fresh one for the stored unit and forwards its events to the listener. show
 * displays the ad only when it is ready, passing the scene id read from the provider config, and
 * hasLoaded reports that same readiness. destroy detaches and drops the ad, then resets the
 * provider's flags.
 */
package app.ads.provider2;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.ad.InterstitialAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.newapi.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;

import app.core.ThinkLog;
import app.ads.model.ProviderEntity;
import ads.provider.InterstitialAdProvider;
import ads.provider.TimedAdProvider;

public class ModooPlayInterstitialAdProvider extends InterstitialAdProvider {
    public static final ThinkLog logger = ThinkLog.forTag("ModooPlayInterstitialAdProvider");
    public final String adUnitId;
    public InterstitialAd interstitialAd;
    public String sceneId;

    public ModooPlayInterstitialAdProvider(Context context, ProviderEntity providerEntity, @NonNull String adUnitId) {
        super(context, providerEntity);
        this.adUnitId = adUnitId;
        // sceneId comes from the config's "scene_id" and is empty when that key is absent; with no
        // config at all it stays null.
        if (providerEntity.config != null) {
            this.sceneId = providerEntity.config.reader.getString(providerEntity.config.object, "scene_id", "");
        }
    }

    @Override
    public void load(Context context) {
        // A non-Activity context is reported to the listener as an error, and no ad is created.
        if (!(context instanceof Activity)) {
            logger.debug("Current Context must be activity. Current :" + context);
            ((TimedAdProvider.AdEventListener)this.listener).onError("currentContext must be activity");
        } else {
            // The previous ad is destroyed and detached first, so its callbacks cannot reach this
            // provider after the reload.
            if (this.interstitialAd != null) {
                this.interstitialAd.destroy();
                this.interstitialAd.setADListener(null);
                this.interstitialAd = null;
            }

            this.interstitialAd = new InterstitialAd(context);
            this.interstitialAd.setAdUnitId(adUnitId);
            this.interstitialAd.setADListener(new AdListener() {
                @Override
                public void onAdClicked(ILineItem item) {
                    logger.debug("onAdClicked: " + item.getName());
                    ((TimedAdProvider.AdEventListener)listener).onClick();
                }

                @Override
                public void onAdClosed(ILineItem item) {
                    logger.debug("onAdClosed: " + item.getName());
                    // Closes go straight to the listener's onAdClosed, with no timeout check.
                    listener.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(AdError adError) {
                    logger.error("onAdFailedToLoad: " + adError.getCode() + " " + adError.getMessage());
                    ((TimedAdProvider.AdEventListener)listener).onError(adError.getMessage());
                }

                @Override
                public void onAdLoaded(ILineItem item) {
                    logger.debug("onAdLoaded: " + item.getName());
                    ((TimedAdProvider.AdEventListener)listener).onLoad();
                }

                @Override
                public void onAdShown(ILineItem item) {
                    logger.debug("" + item.getName());
                    trackShow();
                }
            });
            ((TimedAdProvider.AdEventListener)this.listener).onRequest();
            // loadAd runs only after onRequest has been signalled to the listener, so the request
            // is registered before any result arrives.
            this.interstitialAd.loadAd();
        }

    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public void destroy(Context context) {
        // Detaches the listener and drops the reference, then marks the provider destroyed, clears
        // the callback and resets the timeout flag.
        if (this.interstitialAd != null) {
            this.interstitialAd.setADListener(null);
            this.interstitialAd = null;
        }

        this.destroyed = true;
        this.callback = null;
        this.timedOut = false;
    }

    @Override
    public boolean hasLoaded() {
        // True only while an ad object exists and reports itself ready.
        return this.interstitialAd != null && this.interstitialAd.isReady();
    }

    @Override
    public void show(Context context) {
        // Three conditions must hold to display the ad: an ad exists, the context is an Activity,
        // and the ad is ready. An ad that is not ready is skipped without a log line.
        if (this.interstitialAd == null) {
            logger.error("showAd: InterstitialAd == null");
        } else {
            if (context instanceof Activity) {
                if (this.interstitialAd.isReady()) {
                    this.interstitialAd.show((Activity)context, this.sceneId);
                }
            } else {
                logger.error("showAd: context must be Activity");
            }

        }
    }

    @Override
    public long getDefaultTimeout() {
        // 60 × 60 × 1000 = 3,600,000, which is one hour when read as milliseconds.
        return 60 * 60 * 1000L;
    }
}

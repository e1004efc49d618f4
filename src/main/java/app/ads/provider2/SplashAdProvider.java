/*
 * Shows splash ads through the ad SDK's SplashAd, rendered into the container view held by the
 * banner-style base provider. The constructor reads the optional bottom title and description from
 * the config. Each load copies the current container and replaces any earlier splash. It then
 * wires SDK callbacks onto the inherited banner listener and the owner's callback. destroy
 * releases the splash before the base provider is torn down.
 */
package app.ads.provider2;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.ad.SplashAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.newapi.SplashAdListener;
import com.tornerel.ads.core.api.model.ILineItem;

import app.log.LogMessages;
import app.core.ThinkLog;
import app.ads.model.ProviderEntity;
import ads.provider.BannerAdProvider2;
import ads.provider.listener.BannerAdListenerBase;
import app.remoteconfig.JsonObjectReader;

/**
 * Splash ad provider over the TorneRel SplashAd, rendered into the container view supplied to the
 * base provider.
 */
public class SplashAdProvider extends BannerAdProvider2 {
    public static final ThinkLog LOG10 = ThinkLog.forTag("ModooPlaySplashAdProvider");

    /**
     * Copied from containerView at each load, so the container must be set before load is called.
     */
    public ViewGroup adContainer;
    public SplashAd splashAd;
    public final String unitId;
    /**
     * Title and description stay null when there is no config.
     */
    public String bottomTitle;
    public String bottomDescription;

    public SplashAdProvider(Context context, ProviderEntity providerEntity, @NonNull String unitId) {
        super(context, providerEntity);
        this.unitId = unitId;
        JsonObjectReader config = providerEntity.config;
        if (config != null) {
            bottomTitle = config.reader.getString(config.object, "splash_bottom_title", "");
            bottomDescription = config.reader.getString(config.object, "splash_bottom_description", "");
        }
    }

    @Override
    public void load(Context context) {
        // After destroy, a load is only warned about; no listener event is sent.
        if (destroyed) {
            LOG10.warn(LogMessages.startBuilder("Provider is destroyed, loadAd: ").append(adUnit).toString());
            return;
        }
        adContainer = containerView;
        if (adContainer == null) {
            // A missing container fails the load through the listener before any splash is
            // created.
            LOG10.error("mAdContainer == null");
            ((BannerAdProvider2.BannerListener) loadListener).onError("mAdContainer == null");
            return;
        }
        // The earlier splash is destroyed and detached so that its callbacks cannot report against
        // the new request.
        if (splashAd != null) {
            splashAd.destroy();
            splashAd.setADListener(null);
            splashAd = null;
        }
        splashAd = new SplashAd(context);
        splashAd.setAdUnitId(unitId);
        splashAd.setContainer(adContainer);
        // TextUtils.isEmpty treats null as empty. With no config neither call is made, and with a
        // title of "Sale" and no description, setBottomText is still called.
        if (!TextUtils.isEmpty(bottomTitle) || !TextUtils.isEmpty(bottomDescription)) {
            splashAd.setBottomText(bottomTitle, bottomDescription);
        }
        splashAd.setADListener(new SplashAdListener() {
            @Override
            public void onAdSkipped(ILineItem lineItem) {
                LogMessages.appendItemName(lineItem, LogMessages.startBuilder("onAdSkipped: "), LOG10);
            }

            @Override
            public void onAdClosed(ILineItem lineItem) {
                LogMessages.appendItemName(lineItem, LogMessages.startBuilder("onAdClosed: "), LOG10);
                SplashAdProvider provider = SplashAdProvider.this;
                // A close after the request has timed out is only logged; otherwise it goes to the
                // owner's callback if one is set.
                if (provider.timedOut) {
                    BannerAdProvider2.LOG9.debug("Request already timeout");
                } else {
                    BannerAdListenerBase callback = provider.callback;
                    if (callback != null) {
                        callback.onAdClosed();
                    }
                }
            }

            @Override
            public void onAdShown(ILineItem lineItem) {
                LogMessages.appendItemName(lineItem, LogMessages.startBuilder("onAdShown: "), LOG10);
                // The show is tracked when the SDK reports the splash as shown.
                trackShow();
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                // The SDK's error code and message are logged, and the message alone is passed to
                // the listener.
                LOG10.error(LogMessages.startBuilder("onAdFailedToLoad: ").append(adError.getCode()).append(" ").append(adError.getMessage()).toString());
                ((BannerAdProvider2.BannerListener) loadListener).onError(adError.getMessage());
            }

            @Override
            public void onAdClicked(ILineItem lineItem) {
                LogMessages.appendItemName(lineItem, LogMessages.startBuilder("onAdClicked: "), LOG10);
                ((BannerAdProvider2.BannerListener) loadListener).onClicked();
            }

            @Override
            public void onAdLoaded(ILineItem lineItem) {
                LogMessages.appendItemName(lineItem, LogMessages.startBuilder("onAdLoaded: "), LOG10);
                ((BannerAdProvider2.BannerListener) loadListener).onLoaded();
            }
        });
        ((BannerAdProvider2.BannerListener) loadListener).onRequestStarted();
        // The request start is reported to the listener before loadAd is called.
        splashAd.loadAd();
    }

    @Override
    public void destroy(Context context) {
        // The last splash is destroyed with the provider and its listener detached, as in load.
        if (splashAd != null) {
            // Releasing the splash and detaching its listener before super.destroy keeps late
            // callbacks from reaching a torn-down provider.
            splashAd.destroy();
            splashAd.setADListener(null);
            splashAd = null;
        }
        super.destroy(context);
    }

    @Override
    public boolean isExpired() {
        // A loaded splash is never treated as expired by this provider.
        return false;
    }

    @Override
    public String getAdUnitId() {
        return unitId;
    }
}

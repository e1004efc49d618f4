/*
 * Loads and shows rewarded video ads through the ad SDK's RewardedVideoAd for the app's timed
 * provider framework. load checks for an Activity and discards any earlier ad. It then attaches a
 * listener that maps SDK callbacks onto the inherited load listener: request, load, error, click
 * and close. A show is tracked when the SDK reports it, and a reward goes to the owner's callback
 * unless the request has timed out. show, hasLoaded and destroy all act on the single ad instance
 * field.
 */
package app.ads.provider2;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.newapi.RewardedVideoAdListener;
import com.tornerel.ads.core.api.model.ILineItem;

import app.log.LogMessages;
import app.core.ThinkLog;
import app.ads.model.ProviderEntity;
import ads.provider.AdProviderBase;
import ads.provider.TimedAdProvider;
import ads.provider.listener.RewardedAdEventListener;
import app.remoteconfig.JsonObjectReader;

/**
 * Rewarded video provider over the TorneRel RewardedVideoAd. Load and show need an Activity
 * context, and each load replaces any earlier ad instance.
 */
public class RewardedVideoAdProvider extends ads.provider.RewardedVideoAdProvider {

    public static final ThinkLog LOG8 = ThinkLog.forTag("ModooPlayRewardedVideoAdProvider");

    /**
     * Holds at most one ad. load replaces it and destroy clears it to null.
     */
    public RewardedVideoAd rewardedVideoAd;
    public final String unitId;
    /**
     * Passed to rewardedVideoAd.show. It is null when the provider has no config.
     */
    public String sceneId;

    public RewardedVideoAdProvider(Context context, ProviderEntity providerEntity, @NonNull String unitId) {
        super(context, providerEntity);
        this.unitId = unitId;
        JsonObjectReader config = providerEntity.config;
        if (config != null) {
            sceneId = config.reader.getString(config.object, "scene_id", "");
        }
    }

    @Override
    public void load(Context context) {
        // A non-Activity context fails the load through the listener and returns before the
        // existing ad is touched, so any earlier ad survives.
        if (!(context instanceof Activity)) {
            LOG8.debug("Current Context must be activity. Current :" + context);
            ((TimedAdProvider.AdEventListener) loadListener).onError("currentContext must be activity");
            return;
        }
        // The old ad is destroyed and its listener detached first, so its late callbacks cannot
        // reach the listeners of the new request.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd.setADListener(null);
            rewardedVideoAd = null;
        }
        rewardedVideoAd = new RewardedVideoAd(context);
        rewardedVideoAd.setAdUnitId(unitId);
        rewardedVideoAd.setADListener(new RewardedVideoAdListener() {

            @Override
            public void onVideoStarted(ILineItem lineItem) {
                LogMessages.appendItemName(lineItem, LogMessages.startBuilder("onVideoStarted: "), LOG8);
            }

            @Override
            public void onVideoCompleted(ILineItem lineItem) {
                LogMessages.appendItemName(lineItem, LogMessages.startBuilder("onVideoCompleted: "), LOG8);
            }

            @Override
            public void onAdClosed(ILineItem lineItem) {
                LogMessages.appendItemName(lineItem, LogMessages.startBuilder("onAdClosed: "), LOG8);
                // Closing is forwarded to the load listener, not to the owner's callback.
                loadListener.onAdClosed();
            }

            @Override
            public void onAdShown(ILineItem lineItem) {
                LogMessages.appendItemName(lineItem, LogMessages.startBuilder("onAdShown: "), LOG8);
                // The show is tracked here, when the SDK reports the ad on screen, rather than in
                // show().
                trackShow();
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                // The SDK's error message is passed on as the load failure.
                LOG8.error(LogMessages.startBuilder("onAdFailedToLoad: ").append(adError.getCode()).append(" ").append(adError.getMessage()).toString());
                ((TimedAdProvider.AdEventListener) loadListener).onError(adError.getMessage());
            }

            @Override
            public void onAdClicked(ILineItem lineItem) {
                LogMessages.appendItemName(lineItem, LogMessages.startBuilder("onAdClicked: "), LOG8);
                ((TimedAdProvider.AdEventListener) loadListener).onClick();
            }

            @Override
            public void onAdLoaded(ILineItem lineItem) {
                LogMessages.appendItemName(lineItem, LogMessages.startBuilder("onAdLoaded: "), LOG8);
                ((TimedAdProvider.AdEventListener) loadListener).onLoad();
            }

            @Override
            public void onRewarded(ILineItem lineItem, RewardedVideoAd.RewardItem rewardItem) {
                LOG8.debug(LogMessages.startBuilder("onRewarded: ").append(lineItem.getName()).append(", rewardItem: ").append(rewardItem).toString());
                TimedAdProvider provider = RewardedVideoAdProvider.this;
                // A reward that arrives after the request has timed out is only logged and never
                // reaches the owner.
                if (provider.timedOut) {
                    ads.provider.RewardedVideoAdProvider.LOG7.debug("Request already timeout");
                } else {
                    // The owner's callback is cast to RewardedAdEventListener. A null callback skips the
                    // reward silently.
                    RewardedAdEventListener callback = (RewardedAdEventListener) provider.callback;
                    if (callback != null) {
                        callback.onRewarded();
                    }
                }
            }

            @Override
            public void onRewardFailed(ILineItem lineItem) {
                LOG8.error(LogMessages.startBuilder("onRewardFailed: ").append(lineItem.getName()).toString());
            }
        });
        ((TimedAdProvider.AdEventListener) loadListener).onRequest();
        // The request start is reported to the listener before loadAd is called.
        rewardedVideoAd.loadAd();
    }

    @Override
    public void destroy(Context context) {
        // The last ad is destroyed with the provider and its listener detached, as in load.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd.setADListener(null);
            rewardedVideoAd = null;
        }
        super.destroy(context);
    }

    @Override
    public boolean hasLoaded() {
        // False both when no load has happened and when the current ad is not yet ready.
        if (rewardedVideoAd == null) {
            return false;
        } else {
            return rewardedVideoAd.isReady();
        }
    }

    @Override
    public void show(Context context) {
        // A missing ad is only logged, whereas a non-Activity context is also reported as an error
        // to the load listener.
        if (rewardedVideoAd == null) {
            LOG8.error("showAd: RewardedVideoAd == null");
            return;
        }
        if (!(context instanceof Activity)) {
            LOG8.debug("Current Context must be activity. Current :" + context);
            ((TimedAdProvider.AdEventListener) loadListener).onError("currentContext must be activity");
            return;
        }
        // An ad that is not ready is neither shown nor reported.
        if (rewardedVideoAd.isReady()) {
            rewardedVideoAd.show(((Activity) context), sceneId);
        }
    }

    @Override
    public long getDefaultTimeout() {
        // 3600000 ms is 60 × 60 × 1000, which is one hour.
        return 3600000;
    }

    @Override
    public String getAdUnitId() {
        return unitId;
    }
}

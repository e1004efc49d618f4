/*
 * Decides whether an ad presenter may load or show. shouldShowOnLoad and shouldShowOnShow both let
 * the controller's always-show switch win outright. After that they require isEnabledForShow,
 * which covers license state, the Enabled flag and the fresh-install delay. Last comes
 * passesShowIntervals, which checks the global interstitial gap, the placement's own interval and
 * its gaps to other named ads. Each timing compares System.currentTimeMillis with stored show
 * times and configured values, and AdController must be initialized before its data provider's
 * context is used.
 */
package ads.core;

import android.content.SharedPreferences;
import android.util.Pair;

import ad.presenter.AdType2;
import app.ads.config.AdConfigHost;
import app.ads.config.AdController;
import app.ads.delegate.ApplicationAdsContext;
import app.ads.model.AdPresenterEntity;
import app.core.ThinkLog;
import license.billing.LicenseManager;
import app.log.LogMessages;
import app.main.PrefsStore;
import app.remoteconfig.JsonObjectReader;

import java.util.List;

public class AdShowPolicy {

    public static final ThinkLog logger = ThinkLog.forTag("AdLoadShowPolicyHelper");

    /**
     * Returns false at the first gap still open. Interstitials first check a positive
     * GlobalInterstitialInterval against the last interstitial show time stored in the ad_config
     * preferences. Every ad then checks the placement's own Interval, then each
     * IntervalBetweenOtherAds pair.
     */
    public static boolean passesShowIntervals(AdPresenterEntity adPresenter) {
        if (adPresenter.adType == AdType2.Interstitial) {
            JsonObjectReader globalConfig = AdConfigs.getGlobalConfig();
            long globalInterstitialInterval;
            if (globalConfig == null) {
                globalInterstitialInterval = 0;
            } else {
                globalInterstitialInterval = globalConfig.getDuration("GlobalInterstitialInterval", 0);
            }
            if (globalInterstitialInterval > 0) {
                AdController adController = AdController.getInstance();
                // checkInitialized must run before any dataProvider access, here and below.
                adController.checkInitialized();
                SharedPreferences sharedPreferences = adController.dataProvider.context.getSharedPreferences("ad_config", 0);
                long lastInterstitialShowTime;
                if (sharedPreferences == null) {
                    lastInterstitialShowTime = 0;
                } else {
                    lastInterstitialShowTime = sharedPreferences.getLong("interstitial_ad_last_show_time", 0);
                }
                // A stored time of zero means no interstitial has been recorded, so the global gap
                // does not apply.
                if (lastInterstitialShowTime > 0) {
                    long sinceLastInterstitial = System.currentTimeMillis() - lastInterstitialShowTime;
                    // Blocks only while the elapsed time is positive and below the gap. For
                    // example, a gap of 30000 with the last show 10000 earlier blocks, while a
                    // stored time ahead of the clock gives a negative difference and passes.
                    if (sinceLastInterstitial > 0 && sinceLastInterstitial < globalInterstitialInterval) {
                        LogMessages.appendAndSend(new StringBuilder().append("Interstitial Ad(").append(adPresenter).append(") is within the global interstitial ads internal limitation(").append(globalInterstitialInterval), ")", logger);
                        return false;
                    }
                }
            }
        }
        AdController adController = AdController.getInstance();
        adController.checkInitialized();
        long adInterval = AdConfigs.getInterval(adPresenter);
        AdController lastShowController = AdController.getInstance();
        lastShowController.checkInitialized();
        long lastShowTime = AdConfigHost.getLastShowTime(lastShowController.dataProvider.context, adPresenter.placement);
        long sinceLastShow = System.currentTimeMillis() - lastShowTime;
        // The same positive-and-below rule as the global gap applies, so an Interval of zero never
        // blocks.
        if (sinceLastShow > 0 && sinceLastShow < adInterval) {
            LogMessages.appendAndSend(new StringBuilder().append("").append(adPresenter).append(") is within the ads internal limitation(").append(adInterval), ")", logger);
            return false;
        }
        List<Pair<String, Long>> otherAdsForIntervalLimiting = AdConfigs.getIntervalBetweenOtherAds(adPresenter);
        if (otherAdsForIntervalLimiting != null && otherAdsForIntervalLimiting.size() > 0) {
            for (Pair<String, Long> otherAds : otherAdsForIntervalLimiting) {
                String otherAdsPresenterStr = otherAds.first;
                long intervalOfTwoAds = otherAds.second;
                AdController otherAdsController = AdController.getInstance();
                otherAdsController.checkInitialized();
                long otherAdsLastShowTime = AdConfigHost.getLastShowTime(otherAdsController.dataProvider.context, otherAdsPresenterStr);
                // Another ad with no positive recorded show time cannot block this one, so the
                // loop moves on to the next pair.
                if (otherAdsLastShowTime <= 0) {
                    logger.debug("No last show time of " + otherAdsPresenterStr + ", return true for shouldShowByIntervalOfTwoAds");
                    continue;
                }
                long lastShowTimeInterval = System.currentTimeMillis() - otherAdsLastShowTime;
                // Passes only when the elapsed time is non-negative and at least the pair's
                // interval. For example, an interval of 60000 with the other ad shown 20000
                // earlier fails and returns false at once, skipping the remaining pairs.
                if (lastShowTimeInterval >= 0 && lastShowTimeInterval >= intervalOfTwoAds) {
                    ThinkLog log = logger;
                    StringBuilder builder = new StringBuilder();
                    builder.append("The show interval ");
                    builder.append(lastShowTimeInterval);
                    builder.append(" between ");
                    builder.append(adPresenter);
                    LogMessages.appendThreeParts(builder, " and ", otherAdsPresenterStr, " is larger than min interval of two ads ");
                    builder.append(intervalOfTwoAds);
                    log.debug(builder.toString());
                } else {
                    ThinkLog log = logger;
                    StringBuilder builder = new StringBuilder();
                    builder.append("The show interval ");
                    builder.append(lastShowTimeInterval);
                    builder.append(" between ");
                    builder.append(adPresenter);
                    LogMessages.appendThreeParts(builder, " and ", otherAdsPresenterStr, " is less than min interval of two ads ");
                    builder.append(intervalOfTwoAds);
                    log.debug(builder.toString());
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A null presenter, a pro or test device, or a disabled placement each give false before the
     * install delay is checked.
     */
    public static boolean isEnabledForShow(AdPresenterEntity adPresenter) {
        AdController adController = AdController.getInstance();
        if (adPresenter == null) {
            logger.debug("Ad is disabled, adPresenterStr is empty");
            return false;
        }
        adController.checkInitialized();
        if (LicenseManager.getInstance(((ApplicationAdsContext) adController.dataProvider).context).isProOrTestDevice()) {
            logger.debug("Ad is disabled, shouldNeverShowAd, adPresenterStr: " + adPresenter);
            return false;
        }
        adController.checkInitialized();
        if (!AdConfigs.isEnabled(adPresenter)) {
            logger.debug("Ad is disabled, adPresenterStr: " + adPresenter);
            return false;
        }
        AdController delayController = AdController.getInstance();
        delayController.checkInitialized();
        long delaySinceFreshInstall = AdConfigs.getDelaySinceFreshInstall(adPresenter);
        if (delaySinceFreshInstall > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            AdController installTimeController = AdController.getInstance();
            installTimeController.checkInitialized();
            long freshInstallTime = PrefsStore.getInstallTime(((ApplicationAdsContext) installTimeController.dataProvider).context);
            // The first condition keeps an install time later than the clock from blocking. For
            // example, a delay of 5000 with the install 2000 earlier blocks.
            if (currentTimeMillis >= freshInstallTime && currentTimeMillis - freshInstallTime < delaySinceFreshInstall) {
                logger.debug("" + adPresenter + ") is within the delay time, skip showing, delayInSeconds=" + delaySinceFreshInstall);
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike shouldShowOnShow, a global DisableIntervalLimitOfLoad flag for the ad type's label
     * skips every interval check at load time; the enable checks still apply.
     */
    public static boolean shouldShowOnLoad(AdPresenterEntity adPresenter) {
        AdController adController = AdController.getInstance();
        if (adController.isAlwaysShowAds()) {
            logger.debug("Ad is enabled, shouldAlwaysShow, adPresenterStr: " + adPresenter);
            return true;
        } else if (!isEnabledForShow(adPresenter)) {
            return false;
        } else {
            String adTypeName = adPresenter.adType.label;
            JsonObjectReader globalConfig = AdConfigs.getGlobalConfig();
            if (globalConfig != null && globalConfig.getBooleanByKeys(new String[]{"DisableIntervalLimitOfLoad", adTypeName}, false)) {
                return true;
            }
            return passesShowIntervals(adPresenter);
        }
    }

    /**
     * Same order as shouldShowOnLoad, but the interval limits always apply here.
     */
    public static boolean shouldShowOnShow(AdPresenterEntity adPresenter) {
        if (AdController.getInstance().isAlwaysShowAds()) {
            logger.debug("Ad is enabled, shouldAlwaysShow, adPresenterStr: " + adPresenter);
            return true;
        } else if (!isEnabledForShow(adPresenter)) {
            return false;
        } else {
            return passesShowIntervals(adPresenter);
        }
    }
}

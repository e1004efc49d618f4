/*
 * Central ad-policy object with one lazily created instance, holding a config data provider that
 * most methods require to be set first and otherwise throw. It records ad shows into the shared
 * "ad_config" preferences through AdConfigHost, keyed by scene or placement. It answers policy
 * questions such as tracking, preload timeout and Play-install limits from the global remote
 * config, treating a missing config or key as the negative or zero answer. refresh drops the
 * cached vendor list so the next vendor check reads it again.
 */
package app.ads.config;

import android.content.Context;

import ads.core.AdConfigs;
import app.ads.model.AdPresenterEntity;
import app.ads.model.ProviderEntity;
import app.files.ArrayUtils;
import app.files.DeviceUtils;
import app.remoteconfig.JsonObjectReader;
import app.ads.delegate.ApplicationAdsContext;
import app.main.PrefsStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AdController {

    public static AdController instance;
    public BaseAdConfig dataProvider;

    /**
     * Lazily builds the single instance; the second null test inside the lock keeps racing first
     * calls from creating two instances.
     */
    public static AdController getInstance() {
        if (instance == null) {
            synchronized(AdController.class) {
                if (instance == null) {
                    instance = new AdController();
                }
            }
        }

        return instance;
    }

    /**
     * Guard for methods that read dataProvider; it throws IllegalStateException until dataProvider
     * is assigned.
     */
    public final void checkInitialized() {
        if (this.dataProvider == null) {
            throw new IllegalStateException("DataProvider must be set first");
        }
    }

    public final String getCurrentDate() {
        // Formats today's date in the default locale as eight digits, year then month then day;
        // recordAdShown stores this string per scene.
        return (new SimpleDateFormat("yyyyMMdd", Locale.getDefault())).format(Calendar.getInstance().getTime());
    }

    /**
     * After a remote config refresh the vendor lists are read again.
     */
    public void refresh() {
        AdConfigHost.init();
    }

    public AdProviderConfig getConfig() {
        this.checkInitialized();
        return (AdProviderConfig) this.dataProvider;
    }

    /**
     * A vendor named in the global "LimitedByGPInstallVendorList" is not used when the app was
     * installed from Google Play.
     */
    public boolean shouldLimitedByGPInstall(Context context, String vendor) {
        JsonObjectReader gConfig = AdConfigs.getGlobalConfig();
        // A missing global config or list yields null, so the method returns false. The Play Store
        // install check runs only after the vendor is found in the list.
        String[] vendors = gConfig != null ? gConfig.getStringArray("LimitedByGPInstallVendorList", null) : null;
        return vendors != null && ArrayUtils.contains(vendors, vendor) && DeviceUtils.isInstalledFromPlayStore(context);
    }

    public long getPreloadTimeoutPeriod(ProviderEntity provider) {
        this.checkInitialized();
        AdProviderConfig config = (AdProviderConfig)this.dataProvider;
        long timeout = 0L;
        if (config == null) {
            throw null;
        } else {
            JsonObjectReader gConfig = AdConfigs.getGlobalConfig();
            if (gConfig != null) {
                // "PreloadTimeoutPeriod" is an object keyed by the full provider string, with each
                // value read as a duration; a missing object or entry gives 0.
                JsonObjectReader preloadJObj = gConfig.reader.getObject(gConfig.object, "PreloadTimeoutPeriod");
                if (preloadJObj != null) {
                    timeout = preloadJObj.getDuration(provider.providerStr, 0L);
                }
            }

            return timeout;
        }
    }

    public boolean isAdVendorTracked(String provider) {
        this.checkInitialized();
        AdProviderConfig config = (AdProviderConfig)this.dataProvider;
        boolean tracked = false;
        if (config == null) {
            throw null;
        } else {
            JsonObjectReader gConfig = AdConfigs.getGlobalConfig();
            if (gConfig != null) {
                String[] trackAdRoviders = gConfig.getStringArray("TrackAdVendorList", null);
                if (trackAdRoviders != null) {
                    // A list holding exactly one entry, "ALL", tracks every provider. Otherwise
                    // membership decides, so ["ALL","x"] tracks only the literal entries "ALL" and
                    // "x".
                    if (trackAdRoviders.length == 1 && trackAdRoviders[0].equals("ALL")) {
                        tracked = true;
                    } else {
                        tracked = ArrayUtils.contains(trackAdRoviders, provider);
                    }
                }
            }
            return tracked;
        }
    }

    public boolean shouldShowAd(AdPresenterEntity adPresenter, ProviderEntity provider) {
        this.checkInitialized();
        AdProviderConfig config = (AdProviderConfig)this.dataProvider;
        if (config == null) {
            throw null;
        } else {
            return AdConfigs.isVideoMuted(adPresenter, true);
        }
    }

    public void recordAdShown(String scene) {
        // This method does not call checkInitialized, so dataProvider must already be set. It
        // increments the per-scene count, then stores today's date under "ad_last_show_date_" plus
        // the scene; the two writes commit separately.
        int times = this.dataProvider.getShowTimes(scene);
        this.dataProvider.setShowTimes(scene, times + 1);
        BaseAdConfig config = this.dataProvider;
        String nowDate = this.getCurrentDate();
        AdConfigHost.putStringPref(config.context, "ad_last_show_date_" + scene, nowDate);
    }

    public void recordAdShowTime(AdPresenterEntity presenter, long now) {
        this.checkInitialized();
        // The key matches AdConfigHost.getLastShowTime for the same placement, which reads this
        // value back.
        AdConfigHost.putLongPref(this.dataProvider.context, "ad_last_show_time_" + presenter.placement, now);
    }

    public void recordAdShowTimeForProvider(AdPresenterEntity presenter, ProviderEntity provider, long now) {
        this.checkInitialized();
        // Per-provider variant with the key "ad_last_show_time_" + placement + "_" + providerStr;
        // for example, placement "main" and provider "v-u" give "ad_last_show_time_main_v-u".
        AdConfigHost.putLongPref(this.dataProvider.context, "ad_last_show_time_" + presenter.placement + "_" + provider.providerStr, now);
    }

    public boolean isAlwaysShowAds() {
        this.checkInitialized();
        boolean alwaysShowAds = false;
        // Casts dataProvider to ApplicationAdsContext, so it must be of that type. It reads
        // "always_show_ads" through PrefsStore, defaulting to false.
        return PrefsStore.prefs.getBoolean(((ApplicationAdsContext)this.dataProvider).context, "always_show_ads", alwaysShowAds);
    }
}

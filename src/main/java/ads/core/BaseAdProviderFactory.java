/*
 * Builds vendor ad providers for a placement from remote configuration, gating each creation on
 * vendor checks, lazy SDK setup and a per-day show cap. createAd first runs prepareBeforeCreate,
 * which may call initialize; then it reads the unit id from the provider config, checks the
 * optional AdSize setting, and picks a provider class by the ad unit type. Any failed step returns
 * null instead of a provider. The initialized flag is shared state: it stays false after a failed
 * setup, so the next createAd tries again.
 */
package ads.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tornerel.ads.core.api.TorneRelAds;

import app.core.ThinkLog;
import app.ads.config.AdConfigHost;
import app.ads.config.AdController;
import app.ads.model.AdPresenterEntity;
import app.ads.model.ProviderEntity;
import ads.provider.AdProvider;
import ads.provider.AdProviderBase;
import app.ads.provider.ModooPlayProviderFactory;
import app.ads.provider2.FeedAdProvider;
import app.ads.provider2.ModooPlayBannerAdProvider;
import app.ads.provider2.ModooPlayInterstitialAdProvider;
import app.ads.provider2.RewardedVideoAdProvider;
import app.ads.provider2.SplashAdProvider;
import app.remoteconfig.JsonObjectReader;

import org.json.JSONObject;

public abstract class BaseAdProviderFactory implements AdVendor {
    public static final ThinkLog LOG = ThinkLog.forTag(ThinkLog.xorDecode(""));

    /**
     * Vendor this factory serves; a provider entity whose vendor differs is rejected.
     */
    public String adVendor;
    /**
     * Set only by initialize, and true only after the SDK init call returned without an exception.
     */
    public boolean initialized = false;

    public BaseAdProviderFactory(String adVendor) {
        this.adVendor = adVendor;
    }

    /**
     * Returns null when preparation fails, the unit id is empty or missing, or adUnit matches none
     * of the five handled types.
     */
    @Override
    public AdProvider createAd(Context context, AdPresenterEntity adPresenter, ProviderEntity provider) {
        LOG.i("Create adProvider. AdPresenterStr: " + adPresenter + ", "
                + "adProvider: " + provider.toString() + ", "
                + "adVendor: " + adVendor);
        if (!prepareBeforeCreate(context, provider)) {
            LOG.d("Failed to prepare before create. AdProvider: " + provider);
            return null;
        }

        AdController adController = AdController.getInstance();
        adController.checkInitialized();
        JsonObjectReader providerConfig = AdConfigs.getProviderConfig(adPresenter, provider);
        String adUnitId;
        // A placement and provider pair with no config gets no unit id and is cancelled just
        // below.
        if (providerConfig == null) {
            adUnitId = null;
        } else {
            adUnitId = providerConfig.reader.getString(providerConfig.object, "", null);
        }
        AdProviderBase adProviderBase = null;

        // TextUtils.isEmpty treats null and empty alike, so both cancel creation.
        if (TextUtils.isEmpty(adUnitId)) {
            LOG.i("Cancel createAdProvider because adUnitId is null, adPresenter: " + adPresenter + ", adProvider: " + provider.scene);
            return null;
        }

        LOG.d("createAdProvider, adUnitId: " + adUnitId + ", adPresenter: " + adPresenter + ", adProvider: " + provider.scene);

        // The configured ad size is only validated here; the parsed values are not used
        adController.checkInitialized();
        JsonObjectReader adSizeConfig = AdConfigs.getProviderConfig(adPresenter, provider);
        if (adSizeConfig != null) {
            String adSizeStr = adSizeConfig.reader.getString(adSizeConfig.object, "AdSize", null);
            if (!TextUtils.isEmpty(adSizeStr)) {
                // For example "320,50" splits into two parts that both parse; "320" logs a
                // warning; "a,50" throws NumberFormatException, which is caught and logged, and
                // creation still goes on.
                String[] sizeParts = adSizeStr.split(",");
                if (sizeParts.length < 2) {
                    AdConfigs.logger.w("AdSize string is invalid:" + adSizeStr);
                } else {
                    try {
                        Integer.valueOf(sizeParts[0].trim()).intValue();
                        Integer.valueOf(sizeParts[1].trim()).intValue();
                    } catch (Exception e) {
                        AdConfigs.logger.e(e);
                    }
                }
            }
        }

        // Switching on a String throws NullPointerException when adUnit is null; an unknown type
        // falls to default and returns null.
        switch (provider.adUnit) {
            case "Native":
                // With test ads on, the configured id is overridden before the provider is built;
                // the same pattern repeats for each type.
                if (AdConfigHost.isUseTestAd(context)) {
                    adUnitId = "";
                    ModooPlayProviderFactory.LOG.i("Use test ads id for native ads. adUnitId: " + adUnitId);
                }
                adProviderBase = new FeedAdProvider(context, provider, adUnitId);
                break;
            case "RewardedVideo":
                if (AdConfigHost.isUseTestAd(context)) {
                    adUnitId = "";
                    ModooPlayProviderFactory.LOG.i("Use test ads id for rewarded ads. adUnitId: " + adUnitId);
                }
                adProviderBase = new RewardedVideoAdProvider(context, provider, adUnitId);
                break;
            case "Interstitial":
                if (AdConfigHost.isUseTestAd(context)) {
                    adUnitId = "";
                    ModooPlayProviderFactory.LOG.i("Use test ads id for interstitial ads. adUnitId: " + adUnitId);
                }
                adProviderBase = new ModooPlayInterstitialAdProvider(context, provider, adUnitId);
                break;
            case "Banner":
                if (AdConfigHost.isUseTestAd(context)) {
                    adUnitId = "";
                    ModooPlayProviderFactory.LOG.i("Use test ads id for banner ads. adUnitId: " + adUnitId);
                }
                adProviderBase = new ModooPlayBannerAdProvider(context, provider, adUnitId);
                break;
            case "Splash":
                if (AdConfigHost.isUseTestAd(context)) {
                    adUnitId = "";
                    ModooPlayProviderFactory.LOG.i("Use test ads id for splash ads. adUnitId: " + adUnitId);
                }
                adProviderBase = new SplashAdProvider(context, provider, adUnitId);
                break;
            default:
                break;
        }
        return adProviderBase;
    }

    /**
     * Checks run in a fixed order and stop at the first failure: vendor set, vendor matching the
     * provider, vendor init data present in remote config and naming this vendor, SDK initialized
     * (initializing if needed), vendor enabled, and daily show cap not reached.
     */
    private boolean prepareBeforeCreate(Context context, ProviderEntity provider) {
        if (TextUtils.isEmpty(adVendor)) {
            LOG.w("Cannot get adVendor for adProvider. AdProvider: " + provider.toString());
            return false;
        }
        if (!adVendor.equals(provider.vendor)) {
            LOG.i("AdVendors are not consistent. AdProviderEntity's AdVendor: " + provider.vendor + ", AdVendor in Factory: " + adVendor);
            return false;
        }
        JSONObject adVendorInitData = AdConfigs.getVendorInitData();
        if (adVendorInitData == null) {
            LOG.e("ads_VendorInitData is null, cancel init. " + " AdProvider: " + provider.toString());
            return false;
        }
        if (!adVendorInitData.has(provider.vendor)) {
            LOG.e(provider.vendor + " is not set in ads_VendorInitData in RemoteConfig. " + "Don't add into provider list");
            return false;
        }

        // Initialization is attempted at most once per call; if it fails the flag stays false and
        // the second check rejects the provider.
        if (!initialized) {
            initialize(context);
        }
        if (!initialized) {
            LOG.e("Fail to init when create");
            return false;
        }
        AdController adController = AdController.getInstance();
        adController.checkInitialized();
        adController.checkInitialized();
        // The enabled check uses the controller's data provider context, not the context passed
        // in.
        boolean enabled = AdConfigHost.isVendorEnabled(adController.dataProvider.context, adVendor);
        if (!enabled) {
            LOG.w("AdVendor of adProvider is not enabled. Don't create adProvider. AdProvider: " + provider.toString() + ", Vendor: " + adVendor);
            return false;
        }

        adController.checkInitialized();
        JsonObjectReader adsConfig = AdConfigs.getGlobalConfig();
        JsonObjectReader maxShowTimesConfig;
        long maxShowTimes;
        // A missing global config, missing cap object, or missing vendor key all yield 0, which
        // the next check treats as unlimited.
        if (adsConfig != null && (maxShowTimesConfig = adsConfig.reader.getObject(adsConfig.object, "AdVendorMaxShowTimesPerDay")) != null) {
            maxShowTimes = maxShowTimesConfig.getLong(adVendor, 0);
        } else {
            maxShowTimes = 0;
        }
        // No daily limit is configured for this vendor
        if (maxShowTimes <= 0L) {
            return true;
        }

        // The last show date is read from the ad_config preferences under ad_last_show_date_ plus
        // the vendor; this method only reads it.
        String today = adController.getCurrentDate();
        Context appContext = adController.dataProvider.context;
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
        String lastShowDate;
        if (sharedPreferences == null) {
            lastShowDate = null;
        } else {
            lastShowDate = sharedPreferences.getString("ad_last_show_date_" + adVendor, null);
        }
        // Reset the daily counter when the last show was on another day
        if (lastShowDate != null && !lastShowDate.equals(today)) {
            adController.dataProvider.setShowTimes(adVendor, 0);
        }
        // Example: a cap of 3 with a stored count of 2 allows creation; a count of 3 rejects it.
        // When no date has been stored yet, the count is used as stored.
        long showTimes = adController.dataProvider.getShowTimes(adVendor);
        if (showTimes < maxShowTimes) {
            return true;
        }
        LOG.d("Ad reaches the max ad show times. Max Show Time: " + maxShowTimes + ", Ad Vendor: " + adVendor + ", Show Times: " + showTimes);
        return false;
    }

    @Override
    public String getVendorName() {
        return this.adVendor;
    }

    /**
     * Does nothing when already initialized or the vendor name is empty. For an enabled vendor it
     * reads the init data stored under "ModooPlay", whatever adVendor holds, and starts the ads
     * SDK with its app_id.
     */
    @Override
    public void initialize(Context context) {
        if (initialized) {
            LOG.i("Already inited. Don't init again. AdVendor: " + adVendor);
            return;
        }

        if (TextUtils.isEmpty(adVendor)) {
            LOG.w("AdVendor is null. Stop init.");
            return;
        }
        LOG.d("Init ad vendor: " + adVendor);

        AdController adController = AdController.getInstance();
        adController.checkInitialized();
        boolean enabled = AdConfigHost.isVendorEnabled(adController.dataProvider.context, adVendor);
        if (enabled) {
            adController.checkInitialized();
            JSONObject vendorInitData = AdConfigs.getVendorInitDataFor("ModooPlay");
            // init stays false if the data is missing, has no app_id, or reading it or the SDK
            // call throws; initialized then stays false and a later call retries.
            boolean init = false;
            if (vendorInitData == null) {
                ModooPlayProviderFactory.LOG.e("Failed to get adVendorInitData. It's null");
            } else {
                try {
                    if (vendorInitData.has("app_id")) {
                        String appId = vendorInitData.getString("app_id");
                        ModooPlayProviderFactory.LOG.d("appId: " + appId);
                        TorneRelAds.getDefault().init(context, appId);
                        init = true;
                    }
                } catch (Exception e) {
                    ModooPlayProviderFactory.LOG.e("initAdVendor " + e.getMessage());
                }
            }
            initialized = init;
        } else {
            // A disabled vendor leaves initialized untouched.
            LOG.i("AdVendor is not enabled. Don't init it. AnVendor: " + adVendor);
        }
    }

    @Override
    public boolean isInitialized() {
        return this.initialized;
    }

    @Override
    public String toString() {
        return "AdProviderFactory with Vendor: " + adVendor;
    }
}

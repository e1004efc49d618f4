/*
 * Central singleton that gates and builds ad presenters. Each entry point first checks that
 * initialized is true and that the placement is enabled in AdConfigs. Creation also needs the user
 * to be neither pro nor a test device, unless ads are forced on. A placement string becomes an
 * AdPresenterEntity of the matching ad type. createAdProviders asks each configured vendor's
 * AdVendor for an AdProvider, and presenterFactory wraps the array into a presenter. Interstitial
 * load and show go through InterstitialAdController, and native/banner preloading goes through
 * NativeBannerPreloadController.
 */
package ads.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ThinkLog;
import app.core.ThemeHelper;
import app.ads.config.AdController;
import app.ads.config.AdProviderConfig;
import app.ads.model.AdConfigPair;
import app.ads.model.AdPresenterEntity;
import app.ads.model.ProviderEntity;
import app.lib.core.ads.placement.GeneralAdPlacement;
import app.lib.core.ads.placement.PromotionNativeAdPlacement;
import app.lib.core.ads.placement.ViewAdPlacement;
import ad.presenter.AdType2;
import ad.presenter.AppOpenPresenter;
import ad.presenter.BannerAdPresenter;
import ad.presenter.BannerPresenter;
import ad.presenter.InterstitialPresenter;
import ads.provider.AdProvider;
import ads.provider.NativeAdProvider;
import ads.provider.listener.AdEventMarker;
import app.tracking.EasyTracker;
import license.billing.LicenseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdManager {

    public static AdManager instance;

    public static final ThinkLog logger = ThinkLog.forTag(ThinkLog.xorDecode(""));

    public interface AdManagerListener {
        void onChanged();
    }

    /**
     * Empty AdEventMarker that createAdProviders attaches as the eventListener of every
     * NativeAdProvider it builds.
     */
    public static class PresenterCallback implements AdEventMarker {

    }

    /* For creating ad provider. */
    public Map<String, AdVendor> adProviderFactories = new HashMap<>();
    private Map<String, Object> adProviderEntityMap = new HashMap<>();
    /**
     * Read by every check in this class, and volatile so a write on one thread is seen by the
     * rest. While false, each query logs and returns false or null.
     */
    public volatile boolean initialized = false;
    /**
     * Builds the concrete presenters and custom native placements. Once initialized is true,
     * preCheckAdPresenter throws if this is still null.
     */
    public AdBase presenterFactory;
    public Set<AdManagerListener> listeners = new HashSet<>();

    /**
     * 单例模式
     */
    public static AdManager getInstance() {
        // Lazily creates the one instance. The second null check inside the lock stops two threads
        // that both saw null from each building a manager.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检测网络可达性
     * @return 网络不可用时为 true
     */
    public static boolean isNetworkUnavailable(Context context) {
        final Context appContext = context.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        if (cm == null) {
            return true;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, so both null and
        // not-available count as unavailable.
        return !(activeNetwork != null && activeNetwork.isAvailable());

    }

    /**
     * 检测广告位是否启用
     */
    public boolean isPresenterEnabled(String adPresenterStr) {
        // Before initialization, every placement reads as disabled.
        if (!initialized) {
            logger.error("Is not inited, return false for isPresenterEnabled");
            return false;
        }

        return AdConfigs.isEnabledFor(adPresenterStr);
    }

    /**
     * 创建广告展示对象前的检查：是否已初始化、是否设置了AdPresenterFactory、广告位是否启用，
     * 以及是否总是显示广告或当前不是高级用户/测试设备。
     *
     * @return 检查通过
     */
    public boolean preCheckAdPresenter(String adPresenterStr) {
        // The init check runs before the factory check, so an uninitialized manager returns false
        // instead of throwing.
        if (!initialized) {
            logger.warn("Is not inited, return null");
            return false;
        }

        // A missing factory is a setup error, so it throws rather than returning false like the
        // other checks.
        if (presenterFactory == null) {
            throw new IllegalArgumentException("AdPresenterFactory must be set.");
        }

        // TextUtils.isEmpty treats null and empty alike, so either one skips the enabled lookup.
        if (TextUtils.isEmpty(adPresenterStr)) {//广告位为空
            return false;
        }

        if (!isPresenterEnabled(adPresenterStr)) {//如果被禁用
            logger.debug("Ad is disabled. AdPresenterStr: " + adPresenterStr);
            return false;
        }

        // Ads pass if AdController forces them on; otherwise they pass only when LicenseManager
        // reports neither pro nor test device. For example, always-show false with a pro user
        // gives false.
        boolean shouldShowAd = AdController.getInstance().isAlwaysShowAds() || !LicenseManager.getInstance(AdController.getInstance().getConfig().context).isProOrTestDevice();

        logger.debug("preCheckBeforeCreateAdPresenter, ret: " + shouldShowAd);
        return shouldShowAd;
    }

    /**
     * 生成广告提供商
     */
    @SuppressWarnings("WeakerAccess")
    @Nullable
    public AdProvider[] createAdProviders(@NonNull Context context, @NonNull AdPresenterEntity adPresenterEntity) {
        AdProviderConfig config = AdController.getInstance().getConfig();

        // The vendor list for an entity comes from AdConfigs. A null or empty list returns null,
        // not an empty array.
        ProviderEntity[] providerEntities = AdConfigs.getProviders(adPresenterEntity);
        if (providerEntities == null || providerEntities.length <= 0) {
            logger.error("Failed to get providerStrs of " + adPresenterEntity);
            return null;
        }

        logger.debug("Get ad providers for " + adPresenterEntity);

        List<AdProvider> providers = new ArrayList<>();
        for (ProviderEntity adProviderEntity : providerEntities) {
            logger.debug("AdProvider: " + adProviderEntity.toString());
            // Factories are looked up by vendor string. A vendor with no registered factory is
            // logged and skipped, so the other vendors still load.
            AdVendor factory = adProviderFactories.get(adProviderEntity.vendor);
            if (factory == null) {
                logger.error("Failed to get AdProviderFactory by adProviderEntity: " + adProviderEntity);
                continue;
            }

            AdProvider provider = factory.createAd(context, adPresenterEntity, adProviderEntity);//核心：生成具体提供商具体广告子类，
            // Only native providers get a PresenterCallback as listener; other provider types are
            // left as the factory built them.
            if (provider instanceof NativeAdProvider) {
                ((NativeAdProvider) provider).eventListener = new PresenterCallback();
            }

            boolean shouldCreate;
            // The provider is built before this check, so a vendor limited by the GP-install rule
            // is created and then left out.
            if (AdController.getInstance().shouldLimitedByGPInstall(context, adProviderEntity.vendor)) {
                shouldCreate = false;
                logger.debug("Limited by GP Install is Enabled. Don't create adProvider. AdProvider: " + adProviderEntity);
            } else {
                shouldCreate = true;
            }
            if (shouldCreate) {
                // A null from a factory is logged and dropped. The result keeps the configured
                // vendor order, minus skipped vendors.
                if (provider != null) {
                    providers.add(provider);
                } else {
                    logger.error("Failed to generate AdProvider for " + adPresenterEntity + "_" + adProviderEntity.scene);
                }
            }
        }

        // This can be an empty array when every vendor was skipped; callers treat length zero the
        // same as null.
        return providers.toArray(new AdProvider[0]);
    }

    /**
     * 创建广告展示对象
     */
    @Nullable
    public InterstitialPresenter createPresenter(@NonNull Context context, @NonNull AdPresenterEntity adPresenterEntity) {
        // The placement is checked here and displayName just below, so both names must be enabled.
        if (!preCheckAdPresenter(adPresenterEntity.placement)) {
            return null;
        }

        if (!isPresenterEnabled(adPresenterEntity.displayName)) {
            logger.debug("Ads not enabled, adPresenterStr: " + adPresenterEntity.displayName);
            return null;
        }

        // Providers and the presenter get the application context rather than the caller's
        // Activity context.
        final Context appContext = context.getApplicationContext();

        AdProvider[] providers = createAdProviders(appContext, adPresenterEntity);
        if (providers == null || providers.length <= 0) {
            logger.error("Failed to get or create adProviders of Presenter: " + adPresenterEntity.displayName);
            return null;
        }

        return presenterFactory.createPresenter(appContext, adPresenterEntity, providers);
    }

    @Nullable
    public InterstitialPresenter createInterstitialPresenter(@NonNull Context context, @NonNull String adPresenterEntityStr) {
        // Wraps the string as an Interstitial entity and reuses all of createPresenter's checks.
        AdPresenterEntity adPresenterEntity = new AdPresenterEntity(adPresenterEntityStr, AdType2.Interstitial);
        return createPresenter(context, adPresenterEntity);
    }

    @Nullable
    public BannerPresenter createRewardedVideoPresenter(@NonNull Context context, @NonNull String adPresenterEntityStr) {
        // Unlike createPresenter, this checks the raw string once and has no separate displayName
        // check.
        if (!preCheckAdPresenter(adPresenterEntityStr)) {
            return null;
        }

        AdPresenterEntity adPresenterEntity = new AdPresenterEntity(adPresenterEntityStr, AdType2.RewardedVideo);

        final Context appContext = context.getApplicationContext();

        AdProvider[] providers = createAdProviders(appContext, adPresenterEntity);
        if (providers == null || providers.length <= 0) {
            logger.error("Failed to get or create adProviders of Presenter: " + adPresenterEntity);
            return null;
        }

        return presenterFactory.createRewardedVideoPresenter(appContext, adPresenterEntity, providers);
    }

    @Nullable
    public AppOpenPresenter createAppOpenPresenter(@NonNull Context context, @NonNull String adPresenterEntityStr) {
        // The entity is built first so that its placement and displayName can each be checked, as
        // in createPresenter.
        AdPresenterEntity adPresenterEntity = new AdPresenterEntity(adPresenterEntityStr, AdType2.AppOpen);
        if (!preCheckAdPresenter(adPresenterEntity.placement)) {
            return null;
        }

        if (!isPresenterEnabled(adPresenterEntity.displayName)) {
            logger.debug("Ads not enabled, adPresenterStr: " + adPresenterEntity.displayName);
            return null;
        }

        final Context appContext = context.getApplicationContext();

        AdProvider[] providers = createAdProviders(appContext, adPresenterEntity);
        if (providers == null || providers.length <= 0) {
            logger.error("Failed to get or create adProviders of Presenter: " + adPresenterEntity.displayName);
            return null;
        }

        return presenterFactory.createAppOpenAdPresenter(appContext, adPresenterEntity, providers);
    }

    @Nullable
    public BannerAdPresenter createNativeAndBannerPresenter(@NonNull Context context, @NonNull String adPresenterEntityStr) {
        // Always tries a preloaded presenter before building new providers.
        return takeOrCreateNativeAndBannerPresenter(context, new AdPresenterEntity(adPresenterEntityStr, AdType2.NativeAndBanner), true);
    }

    @Nullable
    public BannerAdPresenter takeOrCreateNativeAndBannerPresenter(@NonNull Context context, @NonNull AdPresenterEntity adPresenterEntity, boolean tryUsePreloadedPresenter) {
        if (!preCheckAdPresenter(adPresenterEntity.placement)) {
            return null;
        }

        //Try to use preloaded ads
        if (tryUsePreloadedPresenter && (NativeBannerPreloadController.getInstance().isLoaded(adPresenterEntity) || NativeBannerPreloadController.getInstance().isReady(adPresenterEntity))) {
            // After isLoaded or isReady matched the entity, the presenter is fetched by
            // displayName.
            BannerAdPresenter preloadedAdPresenter = NativeBannerPreloadController.getInstance().popUpPresenter(adPresenterEntity.displayName);
            // Still loading, or loaded and not timed out: reuse it
            if (preloadedAdPresenter.isLoaded() && preloadedAdPresenter.isTimeout()) {
                logger.debug("PreloadedAdPresenter is timeout.");
                // A loaded but timed-out presenter is destroyed, and control falls through to
                // build a fresh one from new providers.
                preloadedAdPresenter.destroy(context);
            } else {
                logger.debug("Return preloading or preloaded NativeAndBannerAdPresenter");
                // A reused presenter is handed this entity through changePresenterType before it
                // is returned.
                preloadedAdPresenter.changePresenterType(context, adPresenterEntity);
                return preloadedAdPresenter;
            }

        }

        //Create ad providers
        final Context appContext = context.getApplicationContext();

        AdProvider[] providers = createAdProviders(appContext, adPresenterEntity);
        if (providers == null || providers.length <= 0) {
            logger.error("Failed to get or create adProviders of Presenter: " + adPresenterEntity);
            return null;
        }

        return presenterFactory.createNativeAndBannerPresenter(context, adPresenterEntity, providers);
    }

    @MainThread
    public boolean preloadNativeBannerAd(@NonNull Context context, String adPresenterEntityStr) {
        // Unlike the create methods, preloading skips the pro/test-device check in
        // preCheckAdPresenter. It needs only init, enabled, network, config and policy.
        if (!initialized) {
            logger.error("Is not inited, cancel preloadNativeBannerAd");
            return false;
        }

        if (!isPresenterEnabled(adPresenterEntityStr)) {
            logger.error("Not enabled. Cancel preloadNativeBannerAd. AdPresenterStr:" + adPresenterEntityStr);
            return false;
        }

        final AdPresenterEntity adPresenterEntity = new AdPresenterEntity(adPresenterEntityStr, AdType2.NativeAndBanner);

        // Network is checked after the enabled check here, but before it in loadInterstitialAd.
        // Any failure returns false and requests nothing.
        if (isNetworkUnavailable(context)) {
            logger.error("Network is not available, cancel preload");
            return false;
        }

        // The global config can switch off all native/banner preloading.
        if (!AdController.getInstance().getConfig().shouldPreloadNativeAndBannerAd()) {
            logger.debug("Preload is disabled, cancel preloadNativeBannerAd");
            return false;
        }

        // AdShowPolicy's load-time rule can veto the preload for this entity.
        if (!AdShowPolicy.shouldShowOnLoad(adPresenterEntity)) {
            logger.debug(adPresenterEntity + " should not load by AdLoadShowPolicyHelper, cancel preload");
            return false;
        }

        logger.debug("preloadNativeBannerAd for " + adPresenterEntity);

        final Context appContext = context.getApplicationContext();

        // Returns whatever the preload controller reports for starting the load.
        return NativeBannerPreloadController.getInstance().preloadAd(appContext, adPresenterEntity);
    }

    public boolean isNativeBannerAdPreloaded(String adPresenterEntityStr) {
        if (!initialized) {
            logger.error("Is not inited, cancel preloadNativeBannerAd");
            return false;
        }

        if (!isPresenterEnabled(adPresenterEntityStr)) {
            logger.debug("Not enabled. Cancel isNativeBannerAdPreloaded. AdPresenter: " + adPresenterEntityStr);
            return false;
        }

        // Asks only isLoaded, not the isReady state that takeOrCreateNativeAndBannerPresenter also
        // accepts.
        return NativeBannerPreloadController.getInstance().isLoaded(new AdPresenterEntity(adPresenterEntityStr, AdType2.NativeAndBanner));
    }

    public boolean loadInterstitialAd(@NonNull Context context, String adPresenterEntityStr) {
        if (!initialized) {
            logger.error("Is not inited, cancel loadInterstitialAd: " + adPresenterEntityStr);
            return false;
        }

        if (isNetworkUnavailable(context)) {
            logger.error("Network is not available, cancel preload");
            return false;
        }

        if (!isPresenterEnabled(adPresenterEntityStr)) {
            logger.error("Not enabled. Cancel loadInterstitialAd. AdPresenterStr:" + adPresenterEntityStr);
            return false;
        }

        AdPresenterEntity adPresenterEntity = new AdPresenterEntity(adPresenterEntityStr, AdType2.Interstitial);

        // The load-time policy is applied before any controller state is read.
        if (!AdShowPolicy.shouldShowOnLoad(adPresenterEntity)) {
            logger.debug(adPresenterEntity + " should not show ads");
            return false;
        }

        // An ad still loading for this displayName is not requested again.
        boolean isLoading = AdManager.getInstance().isInterstitialAdLoading(context, adPresenterEntity.displayName);
        if (isLoading) {
            logger.debug(adPresenterEntity + " is already loading.");
            return false;
        }

        // A ready ad is reloaded only once it has timed out. Ready and fresh returns false. Ready
        // and timed out tracks ad_timeout_Interstitial and falls through to loadAd.
        boolean shouldNotBeLoaded = InterstitialAdController.getInstance(context).isReady(adPresenterEntity);
        if (shouldNotBeLoaded) {
            boolean isTimeout = InterstitialAdController.getInstance(context).isTimeout(adPresenterEntity);
            if (isTimeout) {

                EasyTracker.getInstance().trackEvent("ad_timeout_Interstitial", null);

                logger.debug(adPresenterEntity + " is already loaded but timeout. Load new ads again");
            } else {
                logger.debug(adPresenterEntity + " is already loaded and not time out. Don't load again.");
                return false;
            }
        }

        return InterstitialAdController.getInstance(context).loadAd(context, adPresenterEntity);
    }

    public boolean isInterstitialAdLoaded(@NonNull Context context, String adPresenterEntityStr) {
        if (!initialized) {
            logger.error("Is not inited, return false for isInterstitialAdLoaded");
            return false;
        }

        if (!isPresenterEnabled(adPresenterEntityStr)) {
            logger.debug("Not enabled. Return false for isInterstitialAdLoaded. AdPresenter: " + adPresenterEntityStr);
            return false;
        }

        AdPresenterEntity adPresenterEntity = new AdPresenterEntity(adPresenterEntityStr, AdType2.Interstitial);

        InterstitialAdController controller = InterstitialAdController.getInstance(context);

        // Counts as loaded only when ready and not timed out. Not-ready and timed-out both give
        // false.
        boolean loaded = controller.isReady(adPresenterEntity);

        if (!loaded) {
            logger.debug("Not loaded. AdPresenter: " + adPresenterEntity);
        } else {
            if (controller.isTimeout(adPresenterEntity)) {
                logger.debug("Loaded but already timeout. Return false for isInterstitialAdLoaded");
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    public boolean shouldShow(String adPresenterEntityStr, AdType2 adType) {
        // Only the entity's placement is tested for enabled; AdShowPolicy's show-time rule then
        // decides.
        AdPresenterEntity adPresenterEntity = new AdPresenterEntity(adPresenterEntityStr, adType);
        if (!initialized) {
            logger.error("Is not inited, return false for shouldShow");
        } else {
            if (isPresenterEnabled(adPresenterEntity.placement)) {
                return AdShowPolicy.shouldShowOnShow(adPresenterEntity);
            }

            logger.debug("Not enabled, should not Show. AdPresenterStr: " + adPresenterEntity.placement);
        }
        return false;
    }

    /**
     * Checks run in this order: init, enabled, show policy, ready, timeout. The first failure
     * returns false without asking the controller to show.
     */
    public boolean showInterstitialAd(Context context, String adPresenterEntityStr) {
        if (!initialized) {
            logger.error("Is not inited, cancel showInterstitialAd: " + adPresenterEntityStr);
            return false;
        }

        if (!isPresenterEnabled(adPresenterEntityStr)) {
            logger.debug("Not enabled. Cancel showInterstitialAd. AdPresenter: " + adPresenterEntityStr);
            return false;
        }

        AdPresenterEntity adPresenterEntity = new AdPresenterEntity(adPresenterEntityStr, AdType2.Interstitial);

        if (!AdShowPolicy.shouldShowOnShow(adPresenterEntity)) {
            logger.debug("Should not show by AdShowPolicy. AdPresenter: " + adPresenterEntity);
            return false;
        }

        if (!InterstitialAdController.getInstance(context).isReady(adPresenterEntity)) {
            logger.warn("Not loaded. Cancel to show.  AdPresenter Entity: " + adPresenterEntity);
            return false;
        }
        // A timed-out ad is neither shown nor reloaded here; loadInterstitialAd is what replaces
        // it.
        if (InterstitialAdController.getInstance(context).isTimeout(adPresenterEntity)) {
            logger.debug("Already timeout. Cancel to show. AdPresenter: " + adPresenterEntity);
            return false;
        }
        return InterstitialAdController.getInstance(context).showAd(context, adPresenterEntity);
    }

    public Pair<ViewAdPlacement, GeneralAdPlacement> createPresenterViews(Context context, AdPresenterEntity presenterEntity) {
        String placementId = null;
        // For scene entities, MVPUseOriginalNativeAdPlacement chooses placement over displayName.
        // It defaults to true and is also treated as true when no config exists. For example, a
        // flag of false gives displayName.
        if (presenterEntity.usesScene) {
            AdConfigPair adConfig = AdConfigs.getAdConfig(presenterEntity.placement, null, false);
            boolean useOriginal = adConfig == null || adConfig.getBoolean("MVPUseOriginalNativeAdPlacement", true);
            placementId = useOriginal ? presenterEntity.placement : presenterEntity.displayName;
        } else {
            placementId = presenterEntity.displayName;
        }

        ViewAdPlacement nativePlacement = null;
        // With an empty placement type from AdConfigs, no themed native view is tried and the
        // fallbacks below apply.
        String placementType = AdConfigs.getNativeAdPlacementType(presenterEntity);
        if (!TextUtils.isEmpty(placementType)) {
            nativePlacement = ThemeHelper.createNativeAd(context, placementId, placementType);
        }

        if (nativePlacement == null) {//部分广告位采用自定义样式，如下
            nativePlacement = presenterFactory.creatNativePlacement(context, placementId);
        }

        if (nativePlacement == null) {//采取默认的广告样式
            nativePlacement = new PromotionNativeAdPlacement(context, placementId);
        }

        // The general placement always shares the placementId chosen for the native one.
        GeneralAdPlacement adPlacement = new GeneralAdPlacement(context, placementId);

        // Native view placement comes first and general placement second; neither is null, because
        // each fallback above ends in a constructor.
        return Pair.create(nativePlacement, adPlacement);
    }

    /**
     * Uses the same init and enabled guards as the public queries, then returns only the
     * controller's loading state.
     */
    private boolean isInterstitialAdLoading(Context context, String adPlaceName) {
        if (!initialized) {
            logger.error("Is not inited, return false for isInterstitialAdLoading");
            return false;
        }

        if (!isPresenterEnabled(adPlaceName)) {
            logger.debug("Not enabled. Return false for isInterstitialAdLoading. AdPresenter: " + adPlaceName);
            return false;
        }

        AdPresenterEntity adPresenterEntity = new AdPresenterEntity(adPlaceName, AdType2.Interstitial);

        boolean loading = InterstitialAdController.getInstance(context).isLoading(adPresenterEntity);

        return loading;
    }
}

/*
 * Serves three kinds of providers behind one interstitial presenter. Interstitial providers go
 * through the inherited interstitial path, while native and banner providers are loaded here and
 * shown in a full-screen activity. For native ads, loadProvider picks a layout type from the ad
 * unit's remote config, builds the matching placement and gives its layout id and view config to
 * the provider. showProvider then starts MixInterstitialActivity with that layout type and a
 * container style read from the ad unit config. The native and banner listeners forward events to
 * listener and also post AdClosedEvent on the default EventBus when an ad closes.
 */
package ad.presenter;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.view.View;

import com.welvelix.common.ad.activity.MixInterstitialActivity;

import app.core.ThinkLog;
import app.core.ThemeHelper;
import ads.core.AdShowPolicy;
import app.ads.config.AdController;
import app.ads.model.AdPresenterEntity;
import app.lib.core.ads.placement.GeneralAdPlacement;
import app.lib.core.ads.placement.ViewAdPlacement;
import ads.provider.AdProvider;
import ads.provider.BannerAdProvider;
import ads.provider.InterstitialAdProvider;
import ads.provider.NativeAdProvider;
import ads.provider.listener.FullAdListener;
import ads.provider.listener.NativeAdEventListener;
import app.ads.model2.AdInfo;
import app.remoteconfig.JsonObjectReader;

public class MixInterstitialAdPresenter extends InterstitialPresenter {
    public static final ThinkLog logger = ThinkLog.forTag("MixInterstitialAdPresenter");
    /**
     * Replaced on each setProviderCallback for that kind; destroy clears both.
     */
    public NativeAdEventListener nativeListener;
    public FullAdListener bannerListener;

    public View adView;

    /**
     * destroy frees and clears both providers if they are set; this class never assigns them
     * itself, because loadProvider uses a local variable of the same name.
     */
    public NativeAdProvider nativeAdProvider;
    public NativeAdProvider pendingNativeAdProvider;

    /**
     * Chosen once, on the first native load, and reused by later loads and by showProvider, which
     * passes it to the activity.
     */
    public String nativeLayoutType = null;// 广告样式
    /**
     * Rebuilt on every native load from the presenter's display name and nativeLayoutType.
     */
    public ViewAdPlacement adLayout;
    /**
     * Created anew on each banner load from the presenter's display name.
     */
    public GeneralAdPlacement containerLayout;// 容器布局

    public MixInterstitialAdPresenter(Context context, AdPresenterEntity entity, AdProvider[] adProviders) {
        super(context, entity, adProviders);
    }

    /**
     * 开始加载广告提供商
     * @param context              context
     * @param adProvider           广告数据
     */
    @Override
    public void loadProvider(Context context, AdProvider adProvider) {

        // Marks the two kinds loaded directly here. Interstitial providers return early through
        // the parent path, and any other kind falls through to the rejection below.
        boolean tsxProvider = adProvider instanceof NativeAdProvider || adProvider instanceof BannerAdProvider;
        if (adProvider instanceof InterstitialAdProvider){
            super.loadProvider(context, adProvider);
            return;
        } else if (adProvider instanceof NativeAdProvider){
            // Native
            NativeAdProvider nativeAdProvider = (NativeAdProvider) adProvider;

            // 原生广告样式ID
            if (nativeLayoutType == null) {
                // 通过远程配置获取原生样式
                JsonObjectReader config = nativeAdProvider.adUnit.config;
                // The default passed is Native_1, so the Native_3 fallback applies only if the
                // reader itself returns null, and the value Auto is mapped to Native_4. Example: a
                // config without the key gives Native_1, and a config set to Auto gives Native_4.
                nativeLayoutType = config.reader.getString(config.object, "NativeLayoutType", "Native_1");
                if (nativeLayoutType == null) {
                    // Default type
                    nativeLayoutType = "Native_3";
                } else {
                    if (nativeLayoutType.equals("Auto")) {
                        logger.debug("Media content width > heigth, use fullscreen style");
                        nativeLayoutType = "Native_4";
                    }
                }
            }

            // Covers any remaining null, so ThemeHelper always gets a layout type.
            if (nativeLayoutType == null) {
                nativeLayoutType = "Native_3";
            }

            // presenterName
            adLayout = ThemeHelper.createNativeAd(context, presenterType.displayName, nativeLayoutType);

            if ("Native_4".equals(nativeLayoutType)) {
                // Native Full
                if (nativeAdProvider == null) {
                    throw null;
                }
            }

            // The placement built from the display name and layout type gives the native provider
            // the layout id and view config below, so the view the provider builds later follows
            // the chosen style.
            this.adLayout = adLayout;

            AdController.getInstance().shouldShowAd(presenterType, adProvider.getAdUnit());

            if (nativeAdProvider == null) {
                throw null;
            }

            // config Custom Style
            // 设置 ad layout
            nativeAdProvider.layoutRes = adLayout.getLayoutId();
            // 设置广告展示样式
            nativeAdProvider.adConfig = adLayout.createViewConfig();
        }
        // Banner providers get a new container placement; native and banner providers then reach
        // the shared load call.
        if (adProvider instanceof BannerAdProvider){
            // Banner
            containerLayout = new GeneralAdPlacement(context, presenterType.displayName);
        }

        // Anything that is neither native nor banner is rejected here and never loaded.
        if (!tsxProvider) {
            logger.debug("adsProvider is not valid: " + adProvider);
            if (listener != null) {
                listener.onAdRejected();
            }
            return;
        }

        adProvider.load(context);
    }

    /**
     * Drops the listeners and the view, frees any held native providers and nulls them so a second
     * destroy cannot free them again, then lets the interstitial parent clean up.
     */
    @Override
    public void destroy(Context context) {
        adView = null;
        nativeListener = null;
        bannerListener = null;
        if (nativeAdProvider != null) {
            nativeAdProvider.destroy(context);
            nativeAdProvider = null;
        }
        if (pendingNativeAdProvider != null) {
            pendingNativeAdProvider.destroy(context);
            pendingNativeAdProvider = null;
        }
        super.destroy(context);
    }

    /**
     * Each kind reports readiness its own way: interstitials use the parent check, native
     * providers their isLoaded flag, and banner providers their loading field. Unknown kinds count
     * as not loaded.
     */
    @Override
    public boolean isLoaded() {
        AdProvider adProvider = getLoadedProvider();
        if (adProvider == null) {
            logger.debug("No Loaded Provider, isLoaded: false");
            return false;
        }
        boolean loaded;
        if (adProvider instanceof InterstitialAdProvider){
            loaded = super.isLoaded();
        } else if (adProvider instanceof NativeAdProvider){
            // isNativeAdLoaded
            loaded = ((NativeAdProvider) adProvider).isLoaded;
        } else if (adProvider instanceof BannerAdProvider){
            // isBannerAdLoaded
            loaded = ((BannerAdProvider) adProvider).loading;
        }else {
            loaded = false;
            logger.debug("Unrecognized ad provider, isLoaded: false ");
        }

        return loaded;
    }

    /**
     * 添加广告提供商监听事件
     */
    @Override
    public boolean setProviderCallback(AdProvider adProvider) {
        // Interstitials keep the parent's listener. Native and banner providers get listeners that
        // send every event to listener and also post AdClosedEvent on close; unlike the banner
        // presenter, clicks stop nothing here.
        if (adProvider instanceof InterstitialAdProvider){
            return super.setProviderCallback(adProvider);
        } else if (adProvider instanceof NativeAdProvider){
            nativeListener = new NativeAdEventListener() {
                @Override
                public void onNativeAdLoaded(AdInfo adInfo) {
                    logger.debug("onNativeAdLoaded");
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }

                @Override
                public void onError(String s) {
                    logger.error("onNativeAdFailedToLoad, presenter: " + presenterType + ", provider: " + adProvider.getAdUnit());
                    if (listener != null) {
                        listener.onAdFailedToLoad(s);
                    }
                }

                @Override
                public void onAdClicked() {
                    logger.debug("onNativeAdClicked");
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onAdClosed() {
                    logger.debug("onAdClosed");
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                    // Any subscriber registered on the default EventBus for AdClosedEvent receives
                    // this after the listener call.
                    EventBus.getDefault().post(new AdClosedEvent());
                }
            };
            ((NativeAdProvider) adProvider).setCallback(nativeListener);
        } else if (adProvider instanceof BannerAdProvider){
            bannerListener = new FullAdListener() {
                @Override
                public void onError(String s) {
                    logger.error("onBannerAdFailedToLoad, presenter: " + presenterType);
                    if (listener != null) {
                        listener.onAdFailedToLoad(s);
                    }
                }

                @Override
                public void onAdClicked() {
                    logger.debug("onBannerAdClicked");
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onAdClosed() {
                    logger.debug("onAdClosed");
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                    EventBus.getDefault().post(new AdClosedEvent());
                }

                @Override
                public void onAdLoaded() {
                    logger.debug("onBannerAdLoaded");
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }

            };
            ((BannerAdProvider) adProvider).setCallback(bannerListener);
        }else {
            logger.error("Unrecognized ad provider: " + adProvider);
            return false;
        }
        return true;
    }

    /**
     * 判断是否为支持的广告类型
     * @param adProvider AdProvider
     * @return boolean
     */
    @Override
    public boolean isSupportedProvider(AdProvider adProvider) {
        // Null is rejected because instanceof is false for null, and showAd in the parent depends
        // on that.
        if (adProvider instanceof InterstitialAdProvider || adProvider instanceof NativeAdProvider || adProvider instanceof BannerAdProvider){
            return true;
        } else {
            return false;
        }
    }

    /**
     * 代码实际展示广告
     *
     * @param context         context
     * @param adProvider 要展示的实际广告
     */
    @Override
    public void showProvider(Context context, AdProvider adProvider) {
        // Native and banner ads are shown by starting MixInterstitialActivity with this presenter,
        // the chosen native layout type and a container style from the ad unit config, which
        // defaults to Container_1. The show policy is checked again here, and a refusal returns
        // without starting the activity.
        if (adProvider instanceof InterstitialAdProvider){
            super.showProvider(context, adProvider);
        }else {
            if (!AdShowPolicy.shouldShowOnShow(presenterType)){
                return;
            }
            // 启动广告展示页面
                // get config
                JsonObjectReader config = adProvider.getAdUnit().config;
                String containerStyle = config.reader.getString(config.object, "ContainerLayoutType", "Container_1");
                MixInterstitialActivity.start(context, this, nativeLayoutType, containerStyle);
        }
    }

    /**
     * AdClosedEvent
     * 广告关闭事件
     */
    public static class AdClosedEvent {
        /**
         * Carries no fields; subscribers get it only as a signal that a native or banner ad in
         * this presenter has closed.
         */
        public AdClosedEvent() {
        }
    }
}

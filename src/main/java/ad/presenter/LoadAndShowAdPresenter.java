/*
 * Base for presenters whose providers load and then show themselves, instead of handing back a
 * view. loadProvider checks the provider with the subclass's isSupportedProvider, registers
 * callbacks and starts the load. showAd later takes the provider the base class reports as loaded,
 * asks the subclass to display it through showProvider, then notifies the listener and records the
 * show. Subclasses decide which provider kinds they accept and how each is displayed.
 */
package ad.presenter;

import android.content.Context;

import androidx.annotation.MainThread;

import app.core.ThinkLog;
import ads.core.AdShowPolicy;
import ads.presenter.listener.AdListener2;
import app.ads.config.AdController;
import app.ads.model.AdLoadState;
import app.ads.model.AdPresenterEntity;
import ads.provider.AdProvider;
import ads.provider.TimedAdProvider;

public abstract class LoadAndShowAdPresenter<PresenterCallback extends AdListener2> extends BaseAdPresenter<PresenterCallback> {

    public static final ThinkLog logger = ThinkLog.forTag(ThinkLog.xorDecode(""));

    public LoadAndShowAdPresenter(Context context, AdPresenterEntity entity, AdProvider[] adProviders) {
        super(context, entity, adProviders);
    }

    @Override
    public void loadProvider(Context context, AdProvider adProvider) {
        if (destroyed) {
            logger.warn("Presenter is destroyed, cancel loadAd");
            return;
        }

        // Null or unsupported providers are rejected through onAdRejected and never get callbacks
        // or a load.
        if (adProvider == null || !isSupportedProvider(adProvider)) {
            logger.debug("adsProvider is not valid: " + adProvider);
            if (listener != null) {
                listener.onAdRejected();
            }
            return;
        }
        setProviderCallback(adProvider);
        adProvider.load(context);
    }

    public abstract boolean isSupportedProvider(AdProvider adProvider);

    /**
     * Casts to TimedAdProvider once isSupportedProvider passes, so it expects every supported
     * provider to be timed; MixInterstitialAdPresenter accepts other kinds and overrides this.
     */
    @Override
    public boolean isLoaded() {
        logger.debug("==> isLoaded");
        AdProvider provider = getLoadedProvider();
        if (provider == null) {
            logger.debug("No Loaded Provider，isLoaded return false");
            return false;
        }
        if (!isSupportedProvider(provider)) {
            logger.debug("Unrecognized adProvider，isLoaded return false. AdProvider: " + provider);
            return false;
        }
        return ((TimedAdProvider) provider).hasLoaded();
    }

    @MainThread
    public AdLoadState showAd(Context context) {
        logger.debug("showAd");
        AdLoadState adLoadState = new AdLoadState();
        if (destroyed) {
            logger.warn("Presenter is destroyed, cancel show Ad");
            return adLoadState;
        }
        // 判断能否展示广告
        if (!AdShowPolicy.shouldShowOnShow(presenterType)) {
            logger.warn("Shouldn't show, cancel show Ad");
            return adLoadState;
        }
        // 获取加载好的广告
        AdProvider loadedProvider = getLoadedProvider();
        // Relies on isSupportedProvider returning false for null, since no separate null check
        // comes first.
        if (!isSupportedProvider(loadedProvider)) {
            // 广告不存在，或不支持的类型
            logger.error("adProvider is not LoadAndShowAdProvider, cancel show ad");
            return adLoadState;
        }

        //进行广告展示
        showProvider(context, loadedProvider);
        // onAdShown fires as soon as showProvider returns, whether or not showProvider displayed
        // anything.
        if (listener != null) {
            listener.onAdShown();
        }
        // 广告展示埋点
        AdController.getInstance().recordAdShown(loadedProvider.getAdUnit().vendor);
        // The per-provider and per-type show times come from two separate clock reads, so they can
        // differ by a few milliseconds.
        AdController.getInstance().recordAdShowTimeForProvider(presenterType, loadedProvider.getAdUnit(), System.currentTimeMillis());
        AdController.getInstance().recordAdShowTime(presenterType, System.currentTimeMillis());
        // 返回展示结果
        adLoadState.loaded = true;
        return adLoadState;
    }

    /**
     * 代码实际展示广告
     *
     * @param context         context
     * @param adProvider 要展示的实际广告
     */
    public abstract void showProvider(Context context, AdProvider adProvider);
}

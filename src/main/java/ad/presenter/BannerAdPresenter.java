/*
 * Displays native or banner ads inside a container passed by the caller, and refreshes them on a
 * timer. showAd takes the provider the base presenter reports as loaded, builds a view for it with
 * createAdView, attaches it with bindAdView, records the show times and starts the refresh timer.
 * When the timer fires, refreshTask moves the loaded provider into cachedProvider, swaps in newly
 * created providers, resets the load flags and calls loadAd again with the context saved by the
 * last showAd. The cached provider is destroyed only when the next show succeeds, or on destroy.
 * Listeners built in setProviderCallback forward load, error and click events to listener and
 * close events to callback, and any click stops the refresh timer.
 */
package ad.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import com.tornerel.ads.core.api.ad.BannerAdView;

import app.core.ThinkLog;
import ads.core.AdConfigs;
import ads.core.AdManager;
import ads.core.AdShowPolicy;
import app.ads.config.AdController;
import app.ads.provider2.ModooPlayBannerAdProvider;
import app.ads.model.AdLoadState;
import app.ads.model.AdPresenterEntity;
import app.lib.core.ads.placement.GeneralAdPlacement;
import app.lib.core.ads.placement.ViewAdPlacement;
import ads.presenter.listener.ClosedListener;
import ads.provider.AdProvider;
import ads.provider.BannerAdProvider;
import ads.provider.NativeAdProvider;
import ads.provider.listener.FullAdListener;
import ads.provider.listener.NativeAdEventListener;
import app.ads.model2.AdInfo;

public class BannerAdPresenter extends BaseAdPresenter<ClosedListener> {

    public static final ThinkLog logger = ThinkLog.forTag(ThinkLog.xorDecode(""));

    /**
     * loadProvider reads this container only for its width log and checks; nothing in this class
     * assigns it, so it stays null unless set from outside.
     */
    public ViewGroup adContainer;
    // 保存刷新前已加载的广告供应商
    public AdProvider cachedProvider;

    /**
     * Only compared against zero in loadProvider; nothing in this class writes it, so it keeps its
     * default of 0.
     */
    public int containerWidth;

    /**
     * Activity saved by each showAd call. refreshTask reloads with it and gives up if it is null,
     * so a refresh can reload only after a showAd call and before destroy clears it.
     */
    public Context loadContext;

    /**
     * Placement for native providers: it gives the layout id and view config at load time, then
     * attaches and styles the view at show time. changePresenterType replaces this and
     * containerLayout together.
     */
    public ViewAdPlacement layoutRenderer;
    /**
     * Placement for banner providers: bindAdView stamps it with the banner's ad unit and attaches
     * the view through it.
     */
    public GeneralAdPlacement containerLayout;

    public BannerAdPresenter(Context context, AdPresenterEntity entity, AdProvider[] adProviders, ViewAdPlacement layoutRenderer, GeneralAdPlacement containerLayout) {
        super(context, entity, adProviders);
        this.layoutRenderer = layoutRenderer;
        this.containerLayout = containerLayout;
    }

    /**
     * bindAdView
     * @param context context
     * @param container container
     * @param adProvider AdProvider
     * @param adView adView
     * @param layoutRenderer ViewAdPlacement
     * @param containerLayout 添加 ad 样式
     */
    public static void bindAdView(Context context, ViewGroup container, AdProvider adProvider, View adView, ViewAdPlacement layoutRenderer, GeneralAdPlacement containerLayout) {
        // Any provider that is not native is cast to BannerAdProvider below, so callers must pass
        // only the two supported kinds. showAd meets this because createAdView returns null for
        // any other kind and showAd then stops.
        if (adProvider instanceof NativeAdProvider) {
            NativeAdProvider nativeProvider = (NativeAdProvider) adProvider;
            // 添加到容器
            layoutRenderer.attachToGroup(context, adView, container);
            // 设置按钮效果
            if (nativeProvider == null) {
                throw null;
            }
            // Native views are attached first and then styled by the same placement. The banner
            // branch has no styling step.
            layoutRenderer.applyViewStyle(context, adView);
        } else {
            // Banner branch: the container placement gets the banner's ad unit, attaches the view,
            // and only then is the show reported to the provider through trackShow. Native shows
            // are not reported at this point.
            BannerAdProvider bannerProvider = (BannerAdProvider) adProvider;
            containerLayout.adSource = bannerProvider.adUnit;
            // 添加到容器
            containerLayout.attachToGroup(context, adView, container);
            bannerProvider.trackShow();
        }
    }

    /**
     * 创建广告 View
     */
    public static View createAdView(Context context, ViewGroup adContainer, AdProvider adProvider, AdPresenterEntity presenterType, ViewAdPlacement layoutRenderer, GeneralAdPlacement containerLayout) {
        // A null provider gives null, which showAd treats as a reason to cancel the show.
        if (adProvider == null) {
            logger.error("No ad provider is loaded, return null as AdView");
            return null;
        }
        View adView;
        if (adProvider instanceof NativeAdProvider) {
            // isNativeAdLoaded
            NativeAdProvider nativeProvider = (NativeAdProvider) adProvider;
            boolean shouldShowAfterClick = presenterType.usesScene;
            // 创建广告 view，添加按钮效果
            layoutRenderer.adSource = nativeProvider.adUnit;

            // Each native show builds a new view from the provider with no parent. The renderer
            // has already been given the provider's ad unit, and then adds button effects to the
            // new view.
            adView = nativeProvider.createView(context, null);
            layoutRenderer.applyButtonEffects(adView);
        } else if (adProvider instanceof BannerAdProvider) {
            // Banner providers already hold their view, so none is built here. The provider is
            // cast to its concrete banner class to reach that view.
            BannerAdView bannerAdView = ((ModooPlayBannerAdProvider) adProvider).bannerAdView;
            adView = bannerAdView;
        } else {
            // Any other provider kind returns null, which makes showAd cancel without attaching
            // anything.
            logger.error("Unsupported ad provider, return null as AdView. Ad Provider: " + adProvider);
            return null;
        }
        return adView;
    }

    /**
     * Loaded, but the loaded provider's ad has expired.
     */
    public boolean isTimeout() {
        AdProvider provider = getLoadedProvider();
        return provider != null && provider.isExpired();
    }

    /**
     * Swaps in a new placement pair built by AdManager for the new type. It then gives the current
     * native provider the new layout id and view config so its next view uses them; banner
     * providers are left as they are.
     */
    @Override

    public void changePresenterType(Context context, AdPresenterEntity presenterType) {
        super.changePresenterType(context, presenterType);
        Pair<ViewAdPlacement, GeneralAdPlacement> pair = AdManager.getInstance().createPresenterViews(context, presenterType);
        this.layoutRenderer = pair.first;
        this.containerLayout = pair.second;

        AdProvider adProvider = this.getCurrentProvider();
        if (adProvider instanceof NativeAdProvider) {
            NativeAdProvider nativeProvider = (NativeAdProvider) adProvider;
            if (nativeProvider == null) {
                throw null;
            }

            nativeProvider.layoutRes = layoutRenderer.getLayoutId();
            nativeProvider.adConfig = layoutRenderer.createViewConfig();
            AdController.getInstance().shouldShowAd(this.presenterType, adProvider.getAdUnit());
        }
    }

    /**
     * Only native and banner providers are loaded; any other kind is rejected through
     * listener.onAdRejected and never loaded. Native providers receive the current renderer's
     * layout id and view config before the load, so the view createAdView later builds matches the
     * placement.
     */
    @Override
    public final void loadProvider(Context context, AdProvider adProvider) {
        if (adProvider instanceof NativeAdProvider || adProvider instanceof BannerAdProvider) {
            NativeAdProvider nativeProvider = null;
            if (adProvider instanceof NativeAdProvider) {
                nativeProvider = (NativeAdProvider) adProvider;
                AdController.getInstance().shouldShowAd(this.presenterType, adProvider.getAdUnit());

                if (nativeProvider == null) {
                    throw null;
                }

                nativeProvider.layoutRes = layoutRenderer.getLayoutId();
                nativeProvider.adConfig = layoutRenderer.createViewConfig();

                if (containerWidth <= 0 && adContainer != null && adContainer.getWidth() > 0) {
                    // 仅读取容器宽度与内边距，结果未使用
                    adContainer.getWidth();
                    adContainer.getPaddingStart();
                    adContainer.getPaddingEnd();
                }
            }

            if (adProvider instanceof BannerAdProvider) {
                BannerAdProvider bannerProvider = (BannerAdProvider) adProvider;
                logger.debug("AdContainer Width: " + (adContainer != null ? adContainer.getWidth() : "null"));
                if (containerWidth <= 0 && adContainer != null && adContainer.getWidth() > 0) {
                    // 仅读取容器宽度与内边距，结果未使用
                    adContainer.getWidth();
                    adContainer.getPaddingStart();
                    adContainer.getPaddingEnd();
                }
            }
            // Both supported kinds reach this single load call after the setup for their branch.
            adProvider.load(context);
        } else {
            logger.debug("adsProvider is not valid: " + adProvider);
            if (listener != null) {
                listener.onAdRejected();
            }
        }
    }

    /**
     * Tears down both placements, drops the provider listeners and the saved context, destroys any
     * provider cached by a refresh, and cancels the pending refresh before the base class destroys
     * the rest.
     */
    @Override
    public void destroy(Context context) {
        logger.debug("destroy");
        // 销毁两个 Layout、组件
        if (layoutRenderer != null) {
            layoutRenderer.destroy();
        }
        if (containerLayout != null) {
            containerLayout.destroy();
        }
        bannerListener = null;
        nativeListener = null;
        if (this.loadContext != null) {
            this.loadContext = null;
        }
        if (cachedProvider != null) {
            cachedProvider.destroy(context);
        }
        // Removes any pending refreshTask so it does not fire after destroy and create new
        // providers.
        stopRefresh();
        super.destroy(context);
    }

    /**
     * Builds a listener for the provider's kind and registers it, keeping it in a field so destroy
     * can drop it. Returns false for unsupported kinds, and then no listener is set.
     */
    @Override
    public boolean setProviderCallback(AdProvider adProvider) {
        if (adProvider instanceof NativeAdProvider) {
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
                    logger.debug("onNativeAdFailedToLoad, presenter: " + presenterType + ", provider: " + adProvider.getAdUnit());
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
                    // A click stops auto-refresh so the timer does not swap out the clicked ad;
                    // onResume or the next showAd starts it again.
                    stopRefresh();
                }

                @Override
                public void onAdClosed() {
                    logger.debug("onAdClosed");
                    // Close events go to callback rather than listener.
                    if (callback != null) {
                        callback.onAdClosed();
                    }
                }
            };
            ((NativeAdProvider) adProvider).setCallback(nativeListener);
        } else if (adProvider instanceof BannerAdProvider) {
            // The banner listener mirrors the native one, but its load callback carries no ad
            // info.
            bannerListener = new FullAdListener() {
                @Override
                public void onError(String s) {
                    logger.debug("onBannerAdFailedToLoad, presenter: " + presenterType);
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
                    stopRefresh();
                }

                @Override
                public void onAdClosed() {
                    logger.debug("onAdClosed");
                    if (callback != null) {
                        callback.onAdClosed();
                    }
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
        } else {
            logger.error("Unrecognized ad provider: " + adProvider);
            return false;
        }
        return true;
    }

    /**
     * Each setProviderCallback call overwrites the listener for its kind; destroy clears both.
     */
    public NativeAdEventListener nativeListener;
    public FullAdListener bannerListener;

    /**
     * Pausing stops the refresh timer so no reload fires while the host is paused; onResume starts
     * it again.
     */
    public void onPause(Context context) {
        AdProvider adProvider = getLoadedProvider();
        boolean native_ = adProvider instanceof NativeAdProvider;
        if (native_) {
            NativeAdProvider nativeProvider = (NativeAdProvider) adProvider;
            if (nativeProvider == null) {
                throw null;
            }
        }
        if (cachedProvider != null && native_) {
            NativeAdProvider nativeProvider = (NativeAdProvider) adProvider;
            if (nativeProvider == null) {
                throw null;
            }
        }
        stopRefresh();
    }

    /**
     * Restarts the refresh timer. startRefresh does nothing when the interval set for this
     * presenter type is zero or negative.
     */
    public void onResume(Context context) {
        AdProvider adProvider = getLoadedProvider();
        boolean native_ = adProvider instanceof NativeAdProvider;
        if (native_) {
            NativeAdProvider nativeProvider = (NativeAdProvider) adProvider;
            if (nativeProvider == null) {
                throw null;
            }
        }
        if (cachedProvider != null && native_) {
            NativeAdProvider nativeProvider = (NativeAdProvider) adProvider;
            if (nativeProvider == null) {
                throw null;
            }
        }
        startRefresh();
    }

    /**
     * Returns an AdLoadState whose loaded flag stays false on every early exit: destroyed
     * presenter, show policy refusing, no loaded provider, or no view built.
     */
    @MainThread
    public AdLoadState showAd(Activity activity, ViewGroup container) {
        logger.debug("showAd, Presenter: " + presenterType);
        // The context is saved before any check, so even a cancelled show updates the context that
        // refreshTask will reload with.
        this.loadContext = activity;
        AdLoadState adLoadState = new AdLoadState();
        if (destroyed) {
            logger.warn("Presenter is destroyed, cancel show Ad");
            return adLoadState;
        }
        if (!AdShowPolicy.shouldShowOnShow(presenterType)) {
            logger.warn("Shouldn't show, cancel show Ad");
            return adLoadState;
        }
        AdProvider adProvider = getLoadedProvider();
        if (adProvider == null) {
            logger.error("No ad provider is loaded, cancel show ad");
            return adLoadState;
        }
        // getLoadedProvider 获取加载好的广告
        logger.debug("showAd for " + presenterType + ", loadedAdProvider: " + adProvider.getAdUnit());

        // 第一步、v 获取 AdView
        View adView = createAdView(activity, container, adProvider, presenterType, layoutRenderer, containerLayout);
        if (adView == null) {
            logger.error("adView is null, cancel show ad");
            return adLoadState;
        }

        // 第二步、v 绑定 AdView
        bindAdView(activity, container, adProvider, adView, layoutRenderer, containerLayout);

        if (adProvider instanceof BannerAdProvider) {
            BannerAdProvider bannerProvider = (BannerAdProvider) adProvider;
        }

        // One timestamp feeds both the per-provider and the per-type show time, so the two records
        // match.
        long now = System.currentTimeMillis();
        // 广告展示埋点
        AdController.getInstance().recordAdShowTimeForProvider(
                presenterType,
                adProvider.getAdUnit(),
                now
        );
        AdController.getInstance().recordAdShowTime(presenterType, now);

        if (listener != null) {
            listener.onAdShown();
        }

        // 第三步、v 上报展示
        AdController.getInstance().recordAdShown(adProvider.getAdUnit().vendor);

        adLoadState.loaded = true;

        // Destroying the provider from before the refresh waits until now, after the new ad has
        // been shown, so the old ad stays alive while the reload runs.
        if (cachedProvider != null) {
            cachedProvider.destroy(activity);
            cachedProvider = null;
        }

        // Each successful show re-arms the refresh timer, which drives the cycle of show, refresh,
        // reload and show again.
        startRefresh();
        return adLoadState;
    }

    /**
     * Cancels any pending task before posting a new one, so at most one refreshTask is queued. For
     * example, an interval of 30000 ms schedules one reload 30 s after the call.
     */
    public final void startRefresh() {
        long interval = AdConfigs.getAutoRefreshInterval(presenterType);
        if (interval <= 0) {
            return;
        }
        logger.debug("startRefreshIfNeeded");
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshTask);
        }
        // The handler is bound to the main looper, so refreshTask runs on the UI thread whichever
        // thread called startRefresh.
        refreshHandler = new Handler(Looper.getMainLooper());
        refreshHandler.postDelayed(refreshTask, interval);
    }

    /**
     * Only removes the pending task and keeps the handler; calling it before any startRefresh does
     * nothing.
     */
    public final void stopRefresh() {
        logger.debug("stopRefresh");
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshTask);
        }
    }

    /**
     * Created by startRefresh and null until the first refresh is scheduled.
     */
    public Handler refreshHandler;
    /**
     * One refresh cycle: cache the ad that is loaded now, load a new set of providers, and let the
     * next showAd display the new ad and free the cached one. The task does not reschedule itself;
     * the next timer comes from showAd.
     */
    public Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            logger.debug("Do refresh ad");
            // 缓存当前已加载的广告，展示新广告时再销毁
            AdProvider lastProvider = getLoadedProvider();
            if (lastProvider != null) {
                // Cache provider and destroy it when show ad
                if (cachedProvider != null) {
                    cachedProvider.destroy(context);
                }
                cachedProvider = lastProvider;
            }

            // 获取广告配置，没有则不发起刷新广告
            AdProvider[] adProviders = AdManager.getInstance().createAdProviders(context, presenterType);
            // Without providers, or without a saved context, the task returns without scheduling
            // again, so auto-refresh stays off until startRefresh runs. The provider cached above
            // stays held in that case.
            if (adProviders == null || adProviders.length <= 0) {
                logger.error("Refresh Ad Failed. Failed to get or create adProviders of Presenter: " + presenterType);
                return;
            }

            if (loadContext == null) {
                logger.error("Refresh Ad Failed. mCurrentContextWhenLoadAd is null. AdPresenter: " + presenterType);
                return;
            }

            // 重置加载状态并重新加载
            if (adProviders.length > 0) {
                // Replaces the providers and clears the loaded, loading, failed and shown flags,
                // setting providerIndex back to the first new provider, before loadAd starts the
                // load.
                BannerAdPresenter.this.providers = adProviders;
                loaded = false;
                loading = false;
                loading = false;
                loaded = false;
                failed = false;
                shown = false;
                providerIndex = 0;
                loadAd(loadContext);
            }
        }
    };
}

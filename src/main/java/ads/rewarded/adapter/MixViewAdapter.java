/*
 * Mediates a view placement whose line items may be banner, native or feed-list ads, and hands the
 * app a ready ad view. createAdapter builds and configures one adapter per line item after the cap
 * and pacing checks. getAdView turns whichever adapter is ready into a View. showUnity posts a
 * MixViewShowTask that puts that view into the lazily created container and then shows the holder
 * built around it. Layouts given to setLayouts are copied into each native or feed-list adapter
 * when it is created, so they must be set before loading. destroy tears down the holder after the
 * base cleanup.
 */
package ads.rewarded.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.tornerel.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.custom.CustomNative;

import ad.adapter.AbstractNativeAd;
import app.ads.sdk.core.impl.base.BaseAd;
import ad.adapter.BannerAdapter;
import ad.adapter.BaseAd2;
import ad.adapter.FeedAdapter;
import ads.config.LineItem;
import ads.mediation.AbstractLoader;
import ads.mediation.AdLoadCallback.LoadResult;
import ads.mediation.Mediator;
import app.ad.cache.AdapterLoader;
import app.ad.impcap.ImpController;
import app.log.LogMessages;

import java.util.List;

/**
 * MixAdapter
 * 主要管理FeedList Banner Native的类，提供便捷获取Ad的方法
 */
public class MixViewAdapter extends BaseAd<ad.adapter.BaseAd> {

    public MixViewAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public LoadResult createAdapter(LineItem lineItem) {
        LoadResult loadResult = new LoadResult<>();

        if (lineItem.adType == AdType.Banner ||
            lineItem.adType == AdType.Native ||
            lineItem.adType == AdType.FeedList) {
            if (ImpController.getInstance()
                             .isImpCapped(lineItem)) {
                loadResult.error = AdError.OVER_IMP_CAP()
                                          .appendError(lineItem.impCap
                                                               .toString());
            } else if (ImpController.getInstance()
                                    .isInPace(lineItem)) {
                loadResult.error = AdError.IN_IMP_PACE()
                                          .appendError(lineItem.impPace
                                                               .toString());
            } else {
                ad.adapter.BaseAd baseAd = AdapterLoader.createAdapter(mContext, lineItem);
                if (baseAd instanceof CustomBanner ||
                    baseAd instanceof CustomNative ||
                    baseAd instanceof CustomFeedList) {
                    loadResult.ad = baseAd;
                    // Within the accepted set the branch is chosen by adapter class. The final
                    // else can only be CustomFeedList, because the outer test already excluded
                    // every other class.
                    if (baseAd instanceof CustomBanner) {
                        CustomBanner baseBannerAd = (CustomBanner) baseAd;
                        baseBannerAd.setNetworkConfigs(mNetworkConfigs);
                        baseBannerAd.setAdConfig(mAdConfig);
                    } else if (baseAd instanceof CustomNative) {
                        CustomNative baseNativeAd = (CustomNative) baseAd;
                        baseNativeAd.setNativeAdLayout(nativeAdLayout);
                        baseNativeAd.setNativeAdLayout(layoutPolicy);
                        baseNativeAd.setNativeAdLayout(multiStyleLayout);
                        baseNativeAd.setNetworkConfigs(mNetworkConfigs);
                        baseNativeAd.setAdConfig(mAdConfig);
                    } else {
                        CustomFeedList baseFeedListAd = (CustomFeedList) baseAd;
                        baseFeedListAd.setCount(1);
                        baseFeedListAd.setNativeAdLayout(nativeAdLayout);
                        baseFeedListAd.setNativeAdLayout(layoutPolicy);
                        baseFeedListAd.setNativeAdLayout(multiStyleLayout);
                        baseFeedListAd.setNetworkConfigs(mNetworkConfigs);
                        baseFeedListAd.setAdConfig(mAdConfig);
                    }
                } else {
                    loadResult.error = AdError.INVALID_REQUEST()
                                              .appendError(LogMessages
                                                                   .startBuilder("LineItem[")
                                                                   .append(lineItem.networkClass)
                                                                   .append("]")
                                                                   .append((baseAd != null) ? " Is Not For MixView" : " Create Adapter Failed")
                                                                   .toString());
                }
            }
        } else {
            loadResult.error = AdError.INVALID_REQUEST()
                                      .appendError(LogMessages
                                                           .startBuilder("LineItem AdType[")
                                                           .append(lineItem.adType
                                                                           .getName())
                                                           .append("] Can't Be Used In MixView")
                                                           .toString());
        }

        return loadResult;
    }

    /**
     * The cast assumes the loader is a Mediator. Afterwards the mediator's callbacks arrive at
     * this adapter.
     */
    @Override
    public void setMediatorListener(AbstractLoader<ad.adapter.BaseAd> loader) {
        ((Mediator) loader).listener = this;
    }

    /**
     * 获取就绪 adapter 的广告视图
     *
     * @param context 上下文，可为 null
     * @param sceneId 场景ID
     * @param layout  Native 布局，可为 null
     * @return 广告视图，没有时为 null
     */
    public View getAdView(Context context, String sceneId, NativeAdLayout layout) {
        // Works on whichever adapter is ready right now. Returns null when none is ready. The cast
        // assumes every ready adapter extends BaseAd2.
        ad.adapter.BaseAd adapter = getReadyAdapter();
        if (adapter != null) {
            ((BaseAd2) adapter).setSceneId(sceneId);
            // Banner adapters ignore both context and layout. Native adapters pick one of four
            // overloads by which of context and layout is null. For example, a null context with a
            // non-null layout calls innerGetAdView(layout).
            if (adapter instanceof BannerAdapter) {
                return ((BannerAdapter) adapter).innerGetAdView();
            } else if (adapter instanceof AbstractNativeAd) {
                if (context == null) {
                    if (layout == null) {
                        return ((AbstractNativeAd) adapter).innerGetAdView();
                    } else {
                        return ((AbstractNativeAd) adapter).innerGetAdView(layout);
                    }
                } else if (layout == null) {
                    return ((AbstractNativeAd) adapter).innerGetAdView(context);
                } else {
                    return ((AbstractNativeAd) adapter).innerGetAdView(context, layout);
                }
            } else if (adapter instanceof FeedAdapter) {
                // The feed-list path returns a view only when the list is non-null and non-empty
                // and its first element is non-null. With a non-null layout, feed.getView(sceneId,
                // layout) is used; otherwise feed.getView(sceneId).
                FeedAdapter feedListAd = (FeedAdapter) adapter;
                List<Feed> feeds = feedListAd.innerGetFeedList();
                Feed feed;
                // 只取第一条 Feed
                if (feeds != null && !feeds.isEmpty() && (feed = feeds.get(0)) != null) {
                    return (layout != null ? feed.getView(sceneId, layout)
                                           : feed.getView(sceneId));
                }
            }
        }
        // Also reached when no adapter is ready, when the feed list has no usable first feed, or
        // when the ready adapter is none of the three recognised classes.
        return null;
    }

    /**
     * Override [destroy]
     * 销毁的同时 也销毁掉 holder
     */
    @Override
    public void destroy() {
        // Base cleanup runs first. The local copy keeps the null check and the destroy call on the
        // same reference.
        super.destroy();
        UnityBannerContainer unityHolder = this.unityHolder;
        if (unityHolder != null) {
            unityHolder.destroy();
        }
    }

    /**
     * Written by setLayouts and read only when createAdapter builds a native or feed-list adapter.
     */
    public NativeAdLayout nativeAdLayout;
    public INativeAdLayoutPolicy layoutPolicy;
    public MultiStyleNativeAdLayout multiStyleLayout;

    /**
     * Created lazily by getUnityHolder around the container, and destroyed in destroy.
     */
    public UnityBannerContainer unityHolder;
    /**
     * Created lazily by getContainer. MixViewShowTask replaces its children with the current ad
     * view.
     */
    public FrameLayout container;

    /**
     * 在 UI 线程把就绪的广告视图放入容器并展示
     */
    public void showUnity(Activity activity, String sceneId) {
        LogUtil.d(TAG, "showUnity");
        // The task is given a null activity, so on the UI thread it calls show() on the holder
        // directly instead of posting a UnityBannerShowTask.
        runOnUiThread(new MixViewShowTask(this, sceneId, null));
    }

    /**
     * Lazy creation is synchronized, so concurrent callers get a single holder. It casts mContext
     * to Activity, which throws if the adapter was built with a non-Activity context, and it also
     * forces the container into existence.
     */
    public final synchronized UnityBannerContainer getUnityHolder() {
        if (unityHolder == null) {
            unityHolder = new UnityBannerContainer((Activity) mContext, getContainer());
        }
        return unityHolder;
    }

    /**
     * Uses the same monitor as getUnityHolder, so the holder and MixViewShowTask share one
     * container.
     */
    public final synchronized FrameLayout getContainer() {
        if (container == null) {
            container = new FrameLayout(mContext);
        }
        return container;
    }

    /**
     * Overwrites all three fields, nulls included, so passing only one layout clears the other
     * two. The log names only the first non-null argument, checked in the order layout, policy,
     * multi-style layout.
     */
    public final void setLayouts(NativeAdLayout nativeAdLayout,
                                 INativeAdLayoutPolicy policy,
                                 MultiStyleNativeAdLayout layout) {
        if (nativeAdLayout != null) {
            LogUtil.d(TAG, "set NativeAdLayout");
        } else if (policy != null) {
            LogUtil.d(TAG, "set INativeAdLayoutPolicy");
        } else if (layout != null) {
            LogUtil.d(TAG, "set MultiStyleNativeAdLayout");
        }
        this.nativeAdLayout = nativeAdLayout;
        this.layoutPolicy = policy;
        this.multiStyleLayout = layout;
    }

    @Override
    public AdType getAdType() {
        return AdType.MixView;
    }

}

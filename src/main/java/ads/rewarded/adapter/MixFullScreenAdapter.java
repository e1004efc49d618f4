/*
 * Mediates a full-screen placement whose line items may be banner, native, feed-list,
 * interstitial, rewarded-video or splash ads. It turns the per-line-item callbacks of whichever ad
 * shows into calls on the listener the app registered. createAdapter builds and configures one
 * network adapter per line item after the impression-cap and pacing checks, and returns either
 * that ad or an error in a LoadResult. setMediatorListener points the Mediator back at this
 * object, so close, reward, ready, expiry and skip events arrive here keyed by a line item id.
 * Apart from onAdClosed, superOnAdClosed and onBannerRefreshed, each callback posts its dispatch
 * to the UI thread and catches any Exception or Error the listener throws.
 */
package ads.rewarded.adapter;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.mixfull.MixFullAdActivity;
import com.tornerel.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.tornerel.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.InterstitialAdListener;
import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.core.custom.CustomNative;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.core.custom.CustomSplash;

import app.ads.sdk.core.impl.base.BaseAd;
import ads.config.LineItem;
import ads.mediation.AbstractLoader;
import ads.mediation.AdLoadCallback.LoadResult;
import ads.mediation.Mediator;
import app.ad.cache.AdapterLoader;
import app.ad.impcap.ImpController;
import app.listener.BannerListener;
import app.listener.FullScreenListener;
import app.listener.RewardedVideoListener;
import app.log.LogMessages;

/**
 * MixFullScreenAdapter
 * 混合全屏广告：可使用 Banner、Native、FeedList、Interstitial、RewardedVideo、Splash 类型的 LineItem
 */
public class MixFullScreenAdapter extends BaseAd<ad.adapter.BaseAd> implements FullScreenListener, RewardedVideoListener, BannerListener {

    /**
     * Native layout inputs that createAdapter passes into each native or feed-list adapter it
     * builds. This class only reads them and never assigns them. Reassigning a field later does
     * not reach adapters that were already built, so set them before loading.
     */
    public NativeAdLayout                        nativeAdLayout;
    public INativeAdLayoutPolicy                 layoutPolicy;
    public MultiStyleNativeAdLayout              multiStyleLayout;
    public boolean                               pending;
    /**
     * Holder whose splashCloseListener onAdClosed notifies when a splash line item closes. It may
     * be null, and then that notification is skipped.
     */
    public MixFullAdActivity.MixFullAdHolder holder;

    public MixFullScreenAdapter(Context context) {
        super(context);
    }

    /**
     * Makes this adapter the Mediator's listener so the callbacks below are delivered here. The
     * cast assumes the loader is a Mediator and throws ClassCastException otherwise.
     */
    @Override
    public void setMediatorListener(AbstractLoader<ad.adapter.BaseAd> loader) {
        ((Mediator) loader).listener = this;
    }

    @Override
    public AdType getAdType() {
        return AdType.MixFullScreen;
    }

    /**
     * Filters close events by the ad type of the matching line item. Banner, native and feed-list
     * items stop here. A splash item first notifies the holder's splash close listener and then
     * falls through to the base dispatch. Interstitial and rewarded-video items, and an id with no
     * matching line item, go straight to super.onAdClosed. For example, a closed Splash item calls
     * splashCloseListener.onClose() and then super.onAdClosed(l).
     */
    @Override
    public void onAdClosed(String l) {
        LineItem lineItem = mAdUnit.findLineItemById(l);
        if (lineItem != null) {
            AdType adType = lineItem.adType;
            // Banner、Native、FeedList 的关闭不向外分发
            if (adType == AdType.Banner || adType == AdType.Native || adType == AdType.FeedList) {
                return;
            }
            if (adType == AdType.Splash) {
                // Copied into a local so the null check and the onClose call see the same
                // reference.
                MixFullAdActivity.MixFullAdHolder holder = this.holder;
                if (holder != null) {
                    MixFullAdActivity.MixFullAdCloseListener splashCloseListener = holder.splashCloseListener;
                    if (splashCloseListener != null) {
                        splashCloseListener.onClose();
                    }
                }
            }
        }
        super.onAdClosed(l);
    }

    /**
     * The base close dispatch, for a view-type line item closed by the full-screen activity.
     */
    public void superOnAdClosed(String l) {
        // Calls the base dispatch directly and skips the ad-type filter in onAdClosed, so a
        // banner, native or feed-list close is still reported when it comes through this path.
        super.onAdClosed(l);
    }

    /**
     * Delivers a reward on the UI thread. The old-style RewardedVideoAdListener takes precedence.
     * The newapi listener is tried only when mAdListener is not rewarded, and it also receives the
     * line item resolved from l, which may be null if no item matches.
     */
    @Override
    public void onRewardEarned(final String l, final RewardedVideoAd.RewardItem rewardItem) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 开启时使用 AdUnit 配置的奖励
                    RewardedVideoAd.RewardItem item = !mAdUnit.rewardApplyAllNetworks ? rewardItem : mAdUnit.rewardItem;
                    // When rewardApplyAllNetworks is false, the network's own reward item is used.
                    // Either source may be null, and a null item is logged as an empty string.
                    LogUtil.d(TAG, "onRewarded: " + (item != null ? item.toString() : ""));
                    if (mAdListener instanceof RewardedVideoAdListener) {
                        ((RewardedVideoAdListener) mAdListener).onRewarded(item);
                    } else if (mNewAdListener instanceof com.tornerel.ads.core.api.listener.newapi.RewardedVideoAdListener) {
                        ((com.tornerel.ads.core.api.listener.newapi.RewardedVideoAdListener) mNewAdListener)
                                .onRewarded(mAdUnit.findLineItemById(l), item);
                    }
                } catch (Exception | Error th) {
                    // Catching Error as well as Exception stops a failure inside the app's
                    // listener from escaping the posted Runnable onto the UI thread.
                    th.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports readiness of a line item as a video-start event. Checks run in a fixed order: an
     * old-style interstitial listener wins over an old-style rewarded one, and a newapi listener
     * is consulted only when mAdListener matches neither old type. If no listener matches, nothing
     * is sent.
     */
    @Override
    public void onAdReady(final String l) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener instanceof InterstitialAdListener) {
                        ((InterstitialAdListener) mAdListener).onVideoStarted();
                    } else if (mAdListener instanceof RewardedVideoAdListener) {
                        ((RewardedVideoAdListener) mAdListener).onVideoStarted();
                    } else if (mNewAdListener instanceof com.tornerel.ads.core.api.listener.newapi.InterstitialAdListener) {
                        ((com.tornerel.ads.core.api.listener.newapi.InterstitialAdListener) mNewAdListener)
                                .onVideoStarted(mAdUnit.findLineItemById(l));
                    } else if (mNewAdListener instanceof com.tornerel.ads.core.api.listener.newapi.RewardedVideoAdListener) {
                        ((com.tornerel.ads.core.api.listener.newapi.RewardedVideoAdListener) mNewAdListener)
                                .onVideoStarted(mAdUnit.findLineItemById(l));
                    }
                } catch (Exception | Error th) {
                    th.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the same listener order as onAdReady, but the event is delivered as onVideoCompleted.
     */
    @Override
    public void onAdExpired(final String l) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener instanceof InterstitialAdListener) {
                        ((InterstitialAdListener) mAdListener).onVideoCompleted();
                    } else if (mAdListener instanceof RewardedVideoAdListener) {
                        ((RewardedVideoAdListener) mAdListener).onVideoCompleted();
                    } else if (mNewAdListener instanceof com.tornerel.ads.core.api.listener.newapi.InterstitialAdListener) {
                        ((com.tornerel.ads.core.api.listener.newapi.InterstitialAdListener) mNewAdListener)
                                .onVideoCompleted(mAdUnit.findLineItemById(l));
                    } else if (mNewAdListener instanceof com.tornerel.ads.core.api.listener.newapi.RewardedVideoAdListener) {
                        ((com.tornerel.ads.core.api.listener.newapi.RewardedVideoAdListener) mNewAdListener)
                                .onVideoCompleted(mAdUnit.findLineItemById(l));
                    }
                } catch (Exception | Error th) {
                    th.printStackTrace();
                }
            }
        });
    }

    /**
     * A skipped video reaches rewarded listeners as onRewardFailed. Interstitial listeners receive
     * nothing for it.
     */
    @Override
    public void onVideoSkipped(final String l) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener instanceof RewardedVideoAdListener) {
                        ((RewardedVideoAdListener) mAdListener).onRewardFailed();
                    } else if (mNewAdListener instanceof com.tornerel.ads.core.api.listener.newapi.RewardedVideoAdListener) {
                        ((com.tornerel.ads.core.api.listener.newapi.RewardedVideoAdListener) mNewAdListener)
                                .onRewardFailed(mAdUnit.findLineItemById(l));
                    }
                } catch (Exception | Error th) {
                    th.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBannerRefreshed(String l) {
        //Nothing To Implements
    }

    @NonNull
    @Override
    public LoadResult createAdapter(LineItem lineItem) {
        LoadResult loadResult = new LoadResult<>();

        if (lineItem.adType == AdType.Banner ||
            lineItem.adType == AdType.Native ||
            lineItem.adType == AdType.FeedList ||
            lineItem.adType == AdType.Interstitial ||
            lineItem.adType == AdType.RewardedVideo ||
            lineItem.adType == AdType.Splash) {
            if (ImpController.getInstance().isImpCapped(lineItem)) {
                loadResult.error = AdError.OVER_IMP_CAP()
                                          .appendError(lineItem.impCap
                                                               .toString());
            } else if (ImpController.getInstance().isInPace(lineItem)) {
                loadResult.error = AdError.IN_IMP_PACE()
                                          .appendError(lineItem.impPace
                                                               .toString());
            } else {
                // The branch is chosen by the class of the adapter that was created, not by the
                // line item's adType. Classes are tested in the order Banner, Native, FeedList,
                // Interstitial, RewardedVideo, Splash, so an adapter matching more than one is
                // configured as the first match.
                ad.adapter.BaseAd baseAd = AdapterLoader.createAdapter(mContext, lineItem);
                if (baseAd instanceof CustomBanner) {
                    loadResult.ad = baseAd;

                    CustomBanner banner = (CustomBanner) baseAd;
                    banner.setNetworkConfigs(mNetworkConfigs);
                    banner.setAdConfig(mAdConfig);
                } else if (baseAd instanceof CustomNative) {
                    loadResult.ad = baseAd;

                    CustomNative customNative = (CustomNative) baseAd;
                    // Each of the three layout fields is passed through its own setNativeAdLayout
                    // overload, whether or not it is null.
                    customNative.setNativeAdLayout(nativeAdLayout);
                    customNative.setNativeAdLayout(layoutPolicy);
                    customNative.setNativeAdLayout(multiStyleLayout);
                    customNative.setNetworkConfigs(mNetworkConfigs);
                    customNative.setAdConfig(mAdConfig);
                } else if (baseAd instanceof CustomFeedList) {
                    loadResult.ad = baseAd;
                    CustomFeedList customFeedList = (CustomFeedList) baseAd;
                    // Each feed-list adapter built here is limited to one feed per load.
                    customFeedList.setCount(1);
                    customFeedList.setNativeAdLayout(nativeAdLayout);
                    customFeedList.setNativeAdLayout(layoutPolicy);
                    customFeedList.setNativeAdLayout(multiStyleLayout);
                    customFeedList.setNetworkConfigs(mNetworkConfigs);
                    customFeedList.setAdConfig(mAdConfig);
                } else if (baseAd instanceof CustomInterstitial) {
                    loadResult.ad = baseAd;

                    CustomInterstitial customInterstitial = (CustomInterstitial) baseAd;
                    customInterstitial.setNetworkConfigs(mNetworkConfigs);
                    customInterstitial.setAdConfig(mAdConfig);

                } else if (baseAd instanceof CustomRewardedVideo) {
                    loadResult.ad = baseAd;

                    CustomRewardedVideo customRewardedVideo = (CustomRewardedVideo) baseAd;
                    customRewardedVideo.setNetworkConfigs(mNetworkConfigs);
                    customRewardedVideo.setAdConfig(mAdConfig);
                } else if (baseAd instanceof CustomSplash) {
                    loadResult.ad = baseAd;
                    CustomSplash customSplash = (CustomSplash) baseAd;
                    customSplash.setNetworkConfigs(mNetworkConfigs);
                    customSplash.setAdConfig(mAdConfig);
                    // Each splash adapter gets a new FrameLayout, built on the application
                    // context, as its container.
                    customSplash.setContainer(new FrameLayout(mContext.getApplicationContext()));
                } else {
                    // baseAd is null when creation failed and non-null when its class is
                    // unsupported. This choice picks the suffix of the error message.
                    loadResult.error = AdError.INVALID_REQUEST()
                                              .appendError(LogMessages.startBuilder("LineItem[")
                                                                      .append(lineItem.networkClass)
                                                                      .append("]")
                                                                      .append((baseAd != null) ? " Is Not For MixFullScreen" : " Create Adapter Failed")
                                                                      .toString());
                }
            }
        } else {
            // Line item types outside the six accepted ones are rejected before ImpController is
            // consulted.
            loadResult.error = AdError.INVALID_REQUEST()
                                      .appendError(LogMessages
                                                           .startBuilder("LineItem AdType[")
                                                           .append(lineItem.adType
                                                                           .getName())
                                                           .append("] Can't Be Used In MixFullScreen")
                                                           .toString());
        }
        return loadResult;
    }

}

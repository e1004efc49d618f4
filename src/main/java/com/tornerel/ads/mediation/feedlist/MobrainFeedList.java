/*
 * Adapts a mediated native-ad SDK to the CustomFeedList contract, delivering TTNativeAd objects as
 * feed items. loadAd waits for the SDK's settings callback, then loadAdImpl requests a batch of
 * ads. Self-rendered ads are reported loaded at once. Express ads are each rendered first and
 * counted through mLoadedCount and mRenderCount, and only when every render has finished does
 * checkRenderResult report success or failure. getFeedList wraps the kept ads into Feed objects
 * and records them in mFeedList, so click and show callbacks can map an ad back to its Feed;
 * getView then builds either a bound custom layout or a sized express container, and destroy
 * releases the loader and the ad-info listener.
 */
package com.tornerel.ads.mediation.feedlist;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.format.TTMediaView;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdListener;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.bytedance.msdk.api.nativeAd.TTVideoListener;
import com.bytedance.msdk.api.nativeAd.TTViewBinder;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.ad.track.SimpleImpressionListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ViewUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.mediation.helper.MobrainEventCallback;
import com.tornerel.ads.mediation.helper.MobrainFeedListHelper;
import com.tornerel.ads.mediation.helper.MobrainHelper;
import com.tornerel.ads.mediation.networkconfig.MobrainExpressFeedListConfig;

import app.log.LogMessages;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobrainFeedList extends CustomFeedList<TTNativeAd> {
    public Context mContext;
    /**
     * Ads ready to show: every self-rendered ad from a load, but only those express ads whose
     * render succeeded with a non-null express view. getFeedList, getNetworkAd and the ad-info
     * listener all read from this list.
     */
    public List<TTNativeAd> mTTNativeAdList = new ArrayList<>();
    /**
     * Rendered size per express ad, filled in onRenderSuccess from the reported width and height
     * cast to int. getExpressView prefers it over the configured express size.
     */
    public Map<TTNativeAd, AdSize> mNativeAdSizeMap = new HashMap<>();
    /**
     * Feed wrappers handed out by getFeedList. Feed.findFeed searches them in the click and show
     * callbacks to report the matching Feed.
     */
    public List<Feed<TTNativeAd>> mFeedList = new ArrayList<>();
    /**
     * Weak references to the container built for each express ad, so the dislike callback can find
     * and hide it without the map holding the view strongly.
     */
    public Map<TTNativeAd, WeakReference<TTNativeAdView>> mNativeAdViewMap = new HashMap<>();
    public ILineItem mLineItem;
    public TTUnifiedNativeAd mNativeAd;
    /**
     * True when the line item's feed-list mode is 1. It selects template-style requests and the
     * configured express size in loadAdImpl.
     */
    public boolean mIsExpress;
    /**
     * For Express Ad, NativeAd should wait all Ad finish render
     */
    public int mLoadedCount;
    /**
     * Number of express render callbacks received so far, success or failure. It is compared with
     * mLoadedCount to decide when loading is complete.
     */
    public int mRenderCount;

    public MobrainEventCallback.GetAdInfoListener mGetAdInfoListener;
    /**
     * Boxed so it can stay null when no express config is found;
     * MobrainHelper.isRemoveAdAfterClickDislike receives it as is.
     */
    public Boolean mRemoveAdAfterClickDislike;

    public MobrainFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        mLineItem = lineItem;
        // The SDK is initialised with the app id from the server extras before the loader is
        // created with the code id read from the same extras.
        MobrainHelper.init(context, MobrainHelper.getAppId(lineItem.getServerExtras()));
        mNativeAd = new TTUnifiedNativeAd(context, MobrainHelper.getCodeId(lineItem.getServerExtras()));
        mIsExpress = MobrainHelper.getFeedListMode(lineItem.getServerExtras()) == 1;
    }

    /**
     * Copies the shown ad's network platform id, network slot id and pre-ecpm into the line item's
     * server extras. It is called on each show or impression, before the listener is notified.
     */
    private void addAdnExtras(TTNativeAd nativeAd) {
        MobrainHelper.addAdnExtras(
                mLineItem.getServerExtras(),
                nativeAd.getAdNetworkPlatformId(),
                nativeAd.getAdNetworkRitId(),
                nativeAd.getPreEcpm());
    }

    /**
     * Runs after each express render callback. Example: with three ads loaded, the first two
     * callbacks only log "wait 2" and "wait 1". The third makes the counts equal, and loading then
     * succeeds if at least one ad was kept, or fails if all three failed.
     */
    private void checkRenderResult() {
        if (mRenderCount == mLoadedCount) {
            if (mTTNativeAdList.size() > 0) {
                LogUtil.d(TAG, "render finish");
                getFeedAdListener().onAdLoaded();
            } else {
                LogMessages.notifyFeedLoadFailed(
                        "All TTNativeExpressAd Render Failed",
                        getFeedAdListener()
                );
            }
        } else {
            LogUtil.d(TAG, LogMessages.startBuilder("wait ")
                    .append(mLoadedCount - mRenderCount)
                    .append(" TTNativeExpressAd rendering...")
                    .toString());
        }
    }

    /**
     * Fills the layout from the ad's text, media and icon, then describes the layout's view ids to
     * the SDK through a TTViewBinder, so the SDK can bind and track the ad inside a TTNativeAdView
     * wrapper.
     */
    private View getCustomView(@NonNull final TTNativeAd nativeAd,
                               FeedType feedType,
                               NativeAdLayout nativeAdLayout) {
        nativeAdLayout.setTitle(nativeAd.getTitle());
        nativeAdLayout.setBody(nativeAd.getDescription());
        nativeAdLayout.setAdvertiser(nativeAd.getSource());

        String calltoaction = nativeAd.getActionText();
        // An empty action text falls back to one of two fixed labels, chosen by isDownloadType,
        // which checks whether the ad's interaction type is 4.
        if (TextUtils.isEmpty(calltoaction)) {
            if (isDownloadType(nativeAd)) {
                calltoaction = "打开应用";
            } else {
                calltoaction = "立即查看";
            }
        }
        nativeAdLayout.setCallToAction(calltoaction);
        Context context = nativeAdLayout.getRootLayout().getContext().getApplicationContext();
        int mainImageId = -1;
        int mediaViewIdId = -1;
        if (nativeAdLayout.hasMediaViewLayout()) {
            // Media is chosen by feed type. Video gets a fresh TTMediaView with a generated id, a
            // group-image feed gets the image list, and every other type gets the single image
            // URL.
            switch (feedType) {
                case VIDEO:
                    TTMediaView mediaView = new TTMediaView(context);
                    mediaView.setId(ViewUtil.generateViewIdCompat());
                    mediaViewIdId = mediaView.getId();
                    nativeAdLayout.setMediaView(mediaView);
                    break;
                case MEDIA_GROUP_IMAGE:
                    nativeAdLayout.setMediaGroupImageList(nativeAd.getImageList());
                    break;
                default:
                    nativeAdLayout.setMedia(nativeAd.getImageUrl());
                    break;
            }
            // For non-video media, the first child of the media layout is taken as the main image.
            // It gets a generated id only when it has none, and only that newly assigned id is
            // passed to the binder.
            if (feedType != FeedType.VIDEO && nativeAdLayout.getMediaViewLayout().getChildCount() > 0) {
                View mainImageView = nativeAdLayout.getMediaViewLayout().getChildAt(0);
                if (mainImageView.getId() == -1) {
                    mainImageView.setId(ViewUtil.generateViewIdCompat());
                    mainImageId = mainImageView.getId();
                }
            }

        }
        int imageId = -1;
        if (nativeAdLayout.hasIconLayout()) {
            nativeAdLayout.setIcon(nativeAd.getIconUrl());
            // The icon child keeps its existing id or gets a generated one; in either case that id
            // goes to the binder.
            if (nativeAdLayout.getIconLayout().getChildCount() > 0) {
                View icon = nativeAdLayout.getIconLayout().getChildAt(0);
                if (icon != null) {
                    if (icon.getId() == -1) {
                        icon.setId(ViewUtil.generateViewIdCompat());
                    }
                    imageId = icon.getId();
                }
            }
        }

        nativeAdLayout.setRating(nativeAd.getStarRating());

        // Self-rendered ads report clicks and shows through this listener. A show also records the
        // network extras before the listener is notified.
        nativeAd.setTTNativeAdListener(new TTNativeAdListener() {
            @Override
            public void onAdClick() {
                LogUtil.d(TAG, "onAdClick");
                getFeedAdListener().onAdClicked(Feed.findFeed(nativeAd, mFeedList));
            }

            @Override
            public void onAdShow() {
                LogUtil.d(TAG, "onAdShow");
                addAdnExtras(nativeAd);
                getFeedAdListener().onAdShown(Feed.findFeed(nativeAd, mFeedList));
            }
        });

        TTViewBinder.Builder builder = new TTViewBinder.Builder(nativeAdLayout.getLayoutId());
        builder.titleId(nativeAdLayout.getTitleId())
                .decriptionTextId(nativeAdLayout.getBodyId())
                .callToActionId(nativeAdLayout.getCallToActionId())
                .sourceId(nativeAdLayout.getAdvertiserId())
                .logoLayoutId(nativeAdLayout.getAdChoicesLayoutId());

        // A media view takes priority. The main image id is bound only when no video view was
        // created.
        if (mediaViewIdId != -1) {
            builder.mediaViewIdId(mediaViewIdId);
        } else if (mainImageId != -1) {
            builder.mainImageId(mainImageId);
        }

        if (imageId != -1) {
            builder.iconImageId(imageId);
        }

        TTNativeAdView nativeAdView = new TTNativeAdView(context);
        // The layout's root is wrapped in a TTNativeAdView. The same interactive view list is
        // passed for both view-list arguments of registerView.
        nativeAdView.addView(nativeAdLayout.getRootLayout());
        List<View> clickView = nativeAdLayout.getInteractiveViewList();
        nativeAd.registerView(nativeAdView, clickView, clickView, builder.build());
        return nativeAdView;
    }

    /**
     * Wraps the already rendered express view in a TTNativeAdView sized from the render result. It
     * tracks the impression itself and, when enabled, hides the container once the user picks a
     * dislike reason.
     */
    private View getExpressView(@NonNull final TTNativeAd nativeAd,
                                FeedType feedType,
                                NativeAdLayout nativeAdLayout) {
        if (nativeAd.hasDislike()) {
            MobrainExpressFeedListConfig networkConfig =
                    getNetworkConfigOrGlobal(MobrainExpressFeedListConfig.class);
            LogUtil.d(TAG, networkConfig != null ?
                    "Has MobrainExpressFeedListConfig" : "Don't has MobrainExpressFeedListConfig");
            if (networkConfig != null) {
                mRemoveAdAfterClickDislike = networkConfig.isRemoveAdAfterClickDislike();
                LogUtil.d(TAG, LogMessages.startBuilder("RemoveAdAfterClickDislike: ")
                        .append(mRemoveAdAfterClickDislike).toString());
            }
            // The dislike callback needs an Activity. It is set only when the constructor's
            // context is one and the helper reports that removal after dislike is on.
            if (MobrainHelper.isRemoveAdAfterClickDislike(mRemoveAdAfterClickDislike) &&
                    mContext instanceof Activity) {
                LogUtil.d(TAG, "RemoveAdAfterClickDislike && Activity Context, setDislikeCallback");
                nativeAd.setDislikeCallback((Activity) mContext, new TTDislikeCallback() {
                    @Override
                    public void onSelected(int i, String s) {
                        LogUtil.d(TAG, "TTDislikeCallback onSelected, index: " + i + ", value: " + s);
                        // The container comes from mNativeAdViewMap, which this method fills
                        // further down. GONE also removes it from layout, so the slot collapses.
                        WeakReference<TTNativeAdView> ttNativeAdViewWeakReference =
                                mNativeAdViewMap.get(nativeAd);
                        if (ttNativeAdViewWeakReference != null) {
                            View adView = ttNativeAdViewWeakReference.get();
                            if (adView != null) {
                                adView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.d(TAG, "TTDislikeCallback onCancel");
                    }

                    @Override
                    public void onRefuse() {
                        LogUtil.d(TAG, "TTDislikeCallback onRefuse");
                    }
                });
            } else {
                LogUtil.d(TAG, "Not RemoveAdAfterClickDislike " +
                        "|| Not Activity Context, can't setDislikeCallback");
            }
        }

        Context context = nativeAdLayout.getRootLayout().getContext().getApplicationContext();
        // Size precedence: the rendered size from mNativeAdSizeMap if present, otherwise the
        // configured express size or its default. Example: configured 300x200 but rendered 320x180
        // gives a 320x180 container.
        AdSize adSize = getAdConfig().getExpressAdSizeOrDefault();
        LogUtil.d(TAG, "AdConfig ExpressAdSize: " + adSize);
        AdSize nativeAdSize = mNativeAdSizeMap.get(nativeAd);
        LogUtil.d(TAG, "ExpressAdSize: " + nativeAdSize);
        if (nativeAdSize != null) {
            adSize = nativeAdSize;
        }

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(adSize.getWidthPx(context), adSize.getHeightPx(context));
        TTNativeAdView ttNativeAdView = new TTNativeAdView(context);
        View adView = nativeAd.getExpressView();
        // The express view is detached from any earlier parent first, because an Android view can
        // have only one parent and addView throws otherwise.
        ViewUtil.removeFromParent(adView);
        ttNativeAdView.addView(adView, layoutParams);
        ttNativeAdView.setLayoutParams(new ViewGroup.LayoutParams(
                layoutParams.width, layoutParams.height));

        // Express impressions come from this tracker rather than from the SDK's onAdShow, which in
        // renderNativeAd only logs.
        InteractionTracker tracker = new InteractionTracker();
        tracker.trackImpression(ttNativeAdView, new SimpleImpressionListener() {
            @Override
            public void onImpression() {
                LogUtil.d(TAG, "onImpression");
                addAdnExtras(nativeAd);
                getFeedAdListener().onAdShown(Feed.findFeed(nativeAd, mFeedList));
            }
        });
        mNativeAdViewMap.put(nativeAd, new WeakReference<>(ttNativeAdView));
        return ttNativeAdView;
    }

    private boolean isDownloadType(TTNativeAd ad) {
        return ad.getInteractionType() == 4;
    }

    /**
     * Builds the AdSlot from the mute setting, express mode and requested count, then loads. The
     * callback sends express batches to rendering and self-rendered batches straight to
     * onAdLoaded.
     */
    private void loadAdImpl(int count) {
        boolean muted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig muted: " + muted);
        AdSlot.Builder builder = new AdSlot.Builder()
                .setTTVideoOption(MobrainHelper.getVideoOption(muted))//设置声音是否静音；
                .setAdStyleType(mIsExpress ? 1 : 2)//标明构建的AdSlot对象类型：1=模板广告；2=自渲染广告
                .setSupportDeepLink(true)
                .setAdCount(count);

        // Express requests use the configured express size; self-rendered requests use a fixed
        // image size.
        if (mIsExpress) {
            AdSize expressAdSize = getAdConfig().getExpressAdSizeOrDefault();
            LogUtil.d(TAG, "AdConfig AdSize: " + expressAdSize);
            builder.setImageAdSize(expressAdSize.getWidth(), expressAdSize.getHeight());
        } else {
            //非模板广告，设置尺寸为 640 * 320
            builder.setImageAdSize(640, 320);
        }
        AdSlot adSlot = builder.build();
        mNativeAd.loadAd(adSlot, new TTNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<TTNativeAd> list) {
                if (list != null && !list.isEmpty()) {
                    LogUtil.d(TAG, LogMessages.startBuilder("onFeedAdLoad, count: ")
                            .append(list.size()).toString());
                    // Only the first ad is checked, so the whole batch is treated as either
                    // express or self-rendered. mLoadedCount is set to the batch size so that
                    // checkRenderResult knows how many callbacks to wait for.
                    if (list.get(0).isExpressAd()) {
                        mLoadedCount = list.size();
                        LogUtil.d(TAG, LogMessages.startBuilder("wait ")
                                        .append(mLoadedCount)
                                        .append(" TTNativeExpressAd rendering...")
                                        .toString());
                        for (TTNativeAd ttNativeAd : list) {
                            renderNativeAd(ttNativeAd);
                        }
                    } else {
                        // Self-rendered ads need no render step, so they are kept and reported
                        // ready at once.
                        mTTNativeAdList.addAll(list);
                        getFeedAdListener().onAdLoaded();
                    }
                } else {
                    LogMessages.notifyFeedLoadFailed(
                            "onFeedAdLoad but List<TTNativeAd> is null or empty",
                            getFeedAdListener()
                    );
                }
            }

            @Override
            public void onAdLoadedFial(AdError adError) {
                // The SDK error is logged with its description and converted by MobrainHelper
                // before it reaches the feed listener.
                LogUtil.e(TAG, LogMessages.startBuilder("onAdFailedToLoad, ")
                        .append(MobrainHelper.getAdErrorDesc(adError))
                        .toString());
                getFeedAdListener().onAdFailedToLoad(MobrainHelper.getAdError(adError));
            }
        });
    }

    /**
     * Replaces the ad's listener with an express listener, then starts rendering. Each success or
     * failure callback increments mRenderCount once and then calls checkRenderResult.
     */
    private void renderNativeAd(final TTNativeAd nativeAd) {
        nativeAd.setTTNativeAdListener(new TTNativeExpressAdListener() {
            @Override
            public void onAdClick() {
                LogUtil.d(TAG, "onAdClick");
                getFeedAdListener().onAdClicked(Feed.findFeed(nativeAd, mFeedList));
            }

            @Override
            public void onAdShow() {
                LogUtil.d(TAG, "onAdShow");
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                LogMessages.logError("onRenderFail, code: ", i, ", message: ", s, TAG);
                mRenderCount++;
                checkRenderResult();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtil.d(TAG, "onRenderSuccess: " + width + "*" + height);
                mRenderCount++;
                // A success without an express view still counts as rendered, but the ad is not
                // kept, so it never reaches getFeedList or getExpressView.
                if (nativeAd.getExpressView() != null) {
                    mNativeAdSizeMap.put(nativeAd, new AdSize((int) width, (int) height));
                    mTTNativeAdList.add(nativeAd);
                }
                checkRenderResult();
            }
        });
        nativeAd.render();
    }

    @Override
    public void destroy() {
        // Destroys the SDK loader and unregisters the ad-info listener registered in loadAd. The
        // field is cleared so that a second destroy skips the unregister.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        if (mGetAdInfoListener != null) {
            MobrainEventCallback.unRegisterGetAdInfoListener(mGetAdInfoListener);
            mGetAdInfoListener = null;
        }
    }

    @Override
    public List<Feed<TTNativeAd>> getFeedList() {
        // Creates a new Feed for every kept ad on each call and appends them to mFeedList, which
        // the callbacks search to turn an ad back into its Feed.
        List<Feed<TTNativeAd>> list = new ArrayList<>();
        for (TTNativeAd ttNativeAd : mTTNativeAdList) {
            list.add(new Feed<>(this, ttNativeAd));
        }
        mFeedList.addAll(list);
        return list;
    }

    @Override
    public Object getNetworkAd() {
        // Exposes the live list of kept ads as the network ad object.
        return mTTNativeAdList;
    }

    @Override
    public String getNetworkSdkVersion() {
        return MobrainHelper.getSdkVersion();
    }

    @Override
    public void loadAd() {
        // Loading waits for the SDK's settings callback. The callback unregisters itself, requests
        // getCount() ads and then registers an ad-info listener.
        MobrainHelper.registerConfigCallback(new TTSettingConfigCallback() {
            @Override
            public void configLoad() {
                LogUtil.d(TAG, "configLoad");
                MobrainHelper.unregisterConfigCallback(this);
                loadAdImpl(getCount());
                // The ad-info listener answers from the first kept ad, so it reports that ad's
                // network and slot, together with this adapter's line-item request id.
                mGetAdInfoListener = new MobrainEventCallback.GetAdInfoListener() {
                    @Override
                    public int getAdNetworkPlatformId() {
                        return mTTNativeAdList.get(0).getAdNetworkPlatformId();
                    }

                    @Override
                    public String getAdNetworkRitId() {
                        return mTTNativeAdList.get(0).getAdNetworkRitId();
                    }

                    @Override
                    public String getLineItemRequestId() {
                        return MobrainFeedList.this.getLineItemRequestId();
                    }
                };
                MobrainEventCallback.registerGetAdInfoListener(mGetAdInfoListener);
            }
        });
    }

    @Override
    public FeedData getFeedData(TTNativeAd nativeAd) {
        // A null ad yields an empty FeedData. Express ads are filled from their rendered view,
        // which is used only when getSdkNumType returns 1 and is null otherwise, and get ad mode
        // 1. Self-rendered ads are filled from their fields, with 0 as the last argument.
        FeedData feedData = new FeedData();
        if (nativeAd != null) {
            if (nativeAd.isExpressAd()) {
                LogUtil.d(TAG, LogMessages.startBuilder("getAdNetworkPlatformId(): ")
                        .append(nativeAd.getAdNetworkPlatformId()).toString());
                LogUtil.d(TAG, LogMessages.startBuilder("getSdkNumType: ")
                        .append(nativeAd.getSdkNumType()).toString());
                View adView = null;
                if (nativeAd.getSdkNumType() == 1) {
                    adView = nativeAd.getExpressView();
                }
                MobrainFeedListHelper.fillContentInfoFromView(adView, feedData);
                feedData.setAdMode(1);
            } else {
                MobrainFeedListHelper.fillAdContentInfo(feedData, nativeAd, 0);
            }
        }
        return feedData;
    }

    @Override
    public FeedType getFeedType(@NonNull TTNativeAd nativeAd) {
        // Express ads always report UNKNOWN. Self-rendered ads map their image mode through the
        // helper.
        return nativeAd.isExpressAd() ?
                FeedType.UNKNOWN : MobrainFeedListHelper.getFeedType(nativeAd.getAdImageMode());
    }

    @Override
    public String getMediationVersion() {
        return "2.6.1.0.0";
    }

    @Override
    public View getView(@NonNull final TTNativeAd nativeAd,
                        FeedType feedType,
                        NativeAdLayout nativeAdLayout) {
        // For video feeds, a video listener that only logs is attached first. The ad's express
        // flag, not feedType, then decides between the template container and the bound custom
        // layout.
        if (feedType == FeedType.VIDEO) {
            nativeAd.setTTVideoListener(new TTVideoListener() {
                @Override
                public void onVideoStart() {
                    LogUtil.d(TAG, "onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    LogUtil.d(TAG, "onVideoPause");
                }

                @Override
                public void onVideoResume() {
                    LogUtil.d(TAG, "onVideoResume");
                }

                @Override
                public void onVideoError(AdError adError) {
                    LogUtil.e(TAG, LogMessages.startBuilder("onVideoError, ")
                            .append(MobrainHelper.getAdErrorDesc(adError))
                            .toString());
                }

                @Override
                public void onVideoCompleted() {
                    LogUtil.d(TAG, "onVideoCompleted");
                }
            });
        }
        return nativeAd.isExpressAd() ? getExpressView(nativeAd, feedType, nativeAdLayout) :
                getCustomView(nativeAd, feedType, nativeAdLayout);
    }
}

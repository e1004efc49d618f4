/*
 * Wraps an SDK full-screen video ad as a BaseInterstitial. The constructor creates the SDK ad only
 * for an Activity context and registers a global ad-info listener; loadAd waits for the helper's
 * config callback, then builds an AdSlot whose style, orientation and muting come from the line
 * item extras and AdConfig. show attaches a fresh display listener on each call that forwards
 * click, show, close and video-progress events to the ad and interstitial listeners. The ad-info
 * listener is removed on close or in destroy.
 */
package com.tornerel.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.InterstitialData;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.base.BaseInterstitial;
import com.tornerel.ads.mediation.helper.MobrainEventCallback;
import com.tornerel.ads.mediation.helper.MobrainHelper;

import app.log.LogMessages;

public class MobrainFullScreenVideo extends BaseInterstitial {

    public TTFullVideoAd mFullVideoAd;
    /**
     * Set only after the Activity check passes; loadAd reads it to report a failure instead of
     * using the null SDK ad.
     */
    public boolean mIsActivityContext;
    public MobrainEventCallback.GetAdInfoListener mGetAdInfoListener;
    public ILineItem mLineItem;
    public MobrainInterstitial mParent;

    public MobrainFullScreenVideo(MobrainInterstitial parent, Context context, ILineItem item, AdListener adListener) {
        super(context, item, adListener);
        if (!(context instanceof Activity)) {
            LogUtil.e(TAG, "Context is not Activity");
            return;
        }
        mParent = parent;
        mIsActivityContext = true;
        mLineItem = item;
        MobrainHelper.init(context, MobrainHelper.getAppId(item.getServerExtras()));
        mFullVideoAd = new TTFullVideoAd((Activity)context, MobrainHelper.getCodeId(item.getServerExtras()));
        // The info listener is registered at construction and removed in the close callback
        // of show() or in destroy().
        mGetAdInfoListener = new MobrainEventCallback.GetAdInfoListener() {
            @Override
            public int getAdNetworkPlatformId() {
                return mFullVideoAd.getAdNetworkPlatformId();
            }

            @Override
            public String getAdNetworkRitId() {
                return mFullVideoAd.getAdNetworkRitId();
            }

            @Override
            public String getLineItemRequestId() {
                // The parent multi-interstitial owns the line item request id reported to the
                // global callback.
                return mParent.getLineItemRequestId();
            }
        };
        MobrainEventCallback.registerGetAdInfoListener(mGetAdInfoListener);
    }

    @Override
    public void destroy() {
        if (mGetAdInfoListener != null) {
            MobrainEventCallback.unRegisterGetAdInfoListener(mGetAdInfoListener);
            mGetAdInfoListener = null;
        }
        if (mFullVideoAd != null) {
            // Null when construction stopped at the Activity check.
            mFullVideoAd.destroy();
        }
    }

    @Override
    public InterstitialData getInterstitialData() {
        InterstitialData data = new InterstitialData();
        data.setAdMode(1);
        return data;
    }

    @Override
    public Object getNetworkAd() {
        return mFullVideoAd;
    }

    @Override
    public void loadAd() {
        if (mIsActivityContext) {
            // The config callback removes itself before loading, so one registration triggers at
            // most one load through it.
            MobrainHelper.registerConfigCallback(new TTSettingConfigCallback() {
                @Override
                public void configLoad() {
                    LogUtil.d(TAG, "configLoad");
                    MobrainHelper.unregisterConfigCallback(this);
                    loadAdImpl();
                }
            });
        } else {
            // Without an Activity no SDK ad exists, so the failure is reported at once rather than
            // waiting for config.
            getAdListener().onAdFailedToLoad(com.tornerel.ads.core.api.listener.AdError.INVALID_REQUEST()
                    .appendError("Context is not Activity"));
        }
    }

    private void loadAdImpl() {
        // 创建广告请求参数AdSlot
        boolean muted = getAdConfig().isMuted();
        LogMessages.logDebugBool("AdConfig muted: ", muted, TAG);
        int interstitialMode = MobrainHelper.getInterstitialMode(mLineItem.getServerExtras());
        // Mode 2 selects express (template) style; any other mode, such as 1, requests native
        // style.
        boolean isExpressMode = interstitialMode == 2;
        LogMessages.appendAndLogDebug(LogMessages.startBuilder("Mode: "),
                isExpressMode ? "Express" : "Native", TAG);
        // Only an orientation value of 1 means vertical; every other value requests horizontal.
        boolean isVertical = MobrainHelper.getOrientation(mLineItem.getServerExtras()) == 1;
        LogUtil.d(TAG, LogMessages.startBuilder("Orientation: ")
                .append(isVertical ? " Vertical" : "Horizontal")
                .toString());
        // 广告样式：1 模板，2 原生；方向：1 竖屏，2 横屏
        AdSlot adSlot = new AdSlot.Builder()
                .setAdStyleType(isExpressMode ? 1 : 2)
                .setOrientation(isVertical ? 1 : 2)
                .setTTVideoOption(MobrainHelper.getVideoOption(muted))
                .setSupportDeepLink(true)
                .build();

        mFullVideoAd.loadFullAd(adSlot, new TTFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoAdLoad() {
                // Only logged; the ad is reported as loaded after the video is cached, so
                // listeners are not told it is ready before the video is available.
                LogUtil.d(TAG, "onFullVideoAdLoad");
            }

            @Override
            public void onFullVideoCached() {
                LogUtil.d(TAG, "onFullVideoCached");
                getAdListener().onAdLoaded();
            }

            @Override
            public void onFullVideoLoadFail(AdError adError) {
                LogUtil.e(TAG, LogMessages.startBuilder("onFullVideoLoadFail, ")
                        .append(MobrainHelper.getAdErrorDesc(adError)).toString());
                getAdListener().onAdFailedToLoad(MobrainHelper.getAdError(adError));
            }
        });
    }

    @Override
    public void show(Context context) {
        if (context instanceof Activity) {
            // The display listener is passed per show call, unlike the express interstitial, which
            // sets its listener at construction.
            mFullVideoAd.showFullAd((Activity) context, new TTFullVideoAdListener() {
                @Override
                public void onFullVideoAdClick() {
                    LogUtil.d(TAG, "onFullVideoAdClick");
                    getAdListener().onAdClicked();
                }

                @Override
                public void onFullVideoAdClosed() {
                    LogUtil.d(TAG, "onFullVideoAdClosed");
                    getAdListener().onAdClosed();
                    // Closing unregisters the ad-info listener and clears the field, so destroy
                    // later skips the unregister.
                    MobrainEventCallback.unRegisterGetAdInfoListener(mGetAdInfoListener);
                    mGetAdInfoListener = null;
                }

                @Override
                public void onFullVideoAdShow() {
                    LogUtil.d(TAG, "onFullVideoAdShow");
                    // Network ids and pre-eCPM go to the helper with the server extras before
                    // onAdShown and onVideoStarted are fired.
                    MobrainHelper.addAdnExtras(mLineItem.getServerExtras(), mFullVideoAd.getAdNetworkPlatformId(),
                            mFullVideoAd.getAdNetworkRitId(), mFullVideoAd.getPreEcpm());
                    getAdListener().onAdShown();
                    getInterstitialAdListener().onVideoStarted();
                }

                @Override
                public void onSkippedVideo() {
                    LogUtil.d(TAG, "onSkippedVideo");
                    // Skipping, finishing and a playback error all report onVideoCompleted, so a
                    // started video ends with the same signal in each case.
                    getInterstitialAdListener().onVideoCompleted();
                }

                @Override
                public void onVideoComplete() {
                    LogUtil.d(TAG, "onVideoComplete");
                    getInterstitialAdListener().onVideoCompleted();
                }

                @Override
                public void onVideoError() {
                    LogUtil.d(TAG, "onVideoError");
                    getInterstitialAdListener().onVideoCompleted();
                }
            });
        } else {
            LogUtil.e(TAG, "Cannot To Show, Context Is Not Activity");
        }
    }
}

/*
 * Adapts an express rewarded-video SDK ad to the framework's BaseRewardedVideo callbacks. The
 * constructor initializes the SDK with the app id from the line item's server extras and builds
 * one listener that turns SDK events into framework listener calls. loadAd creates the SDK ad on
 * first use from the position id and mute setting, then reuses it on later loads. mHasLoaded is
 * reset on each load and set only when the cached video is accepted, and it decides whether an SDK
 * error counts as a load failure or as a close. getRewardedVideoData and show use mRewardVideoAD
 * directly, so they need loadAd to have run first.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;
import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.RewardedVideoData;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.base.BaseRewardedVideo;
import com.tornerel.ads.mediation.helper.GDTHelper;

import java.util.Map;

public class GDTExpressRewardedVideo extends BaseRewardedVideo {
    public Context mAppContext;
    public ExpressRewardVideoAD mRewardVideoAD;
    public ILineItem mLineItem;
    /**
     * False from each loadAd call until onVideoCached accepts the ad; onError reads it to tell
     * load errors from show errors.
     */
    public boolean mHasLoaded;
    /**
     * Created once in the constructor and handed to the SDK ad on first load, so every reload goes
     * through the same callbacks.
     */
    public ExpressRewardVideoAdListener mAdListener;

    public GDTExpressRewardedVideo(Context context, ILineItem
            lineItem, RewardedVideoAdListener adListener) {
        super(context, lineItem, adListener);
        mAppContext = context;
        mLineItem = lineItem;

        // The SDK is initialized with the app id before any SDK ad object is constructed in
        // loadAd.
        GDTHelper.init(context, GDTHelper.getAppId(lineItem.getServerExtras()));

        mAdListener = new ExpressRewardVideoAdListener() {

            @Override
            public void onShow() {
                LogUtil.d(TAG, "onShow");
            }

            @Override
            public void onExpose() {
                LogUtil.d(TAG, "onExpose");
                // Exposure, not onShow, is taken as the point where the ad is shown and the video
                // starts.
                getAdListener().onAdShown();
                getAdListener().onVideoStarted();
            }

            @Override
            public void onReward(Map<String, Object> map) {
                LogUtil.d(TAG, "onReward: " + map.toString());
                // The reward map from the SDK is only logged; the framework receives a null reward
                // item.
                getAdListener().onRewarded(null);
            }

            @Override
            public void onClick() {
                LogUtil.d(TAG, "onClick");
                getAdListener().onAdClicked();
            }

            @Override
            public void onVideoComplete() {
                LogUtil.d(TAG, "onVideoComplete");
                getAdListener().onVideoCompleted();
            }

            @Override
            public void onError(AdError error) {
                // Until the cache callback has accepted the ad, an error means the load failed;
                // after that it ends the display and is reported as a close.
                if (!mHasLoaded) { // load error
                    LogUtil.d(TAG, "on Load Error");
                    getAdListener().onAdFailedToLoad(GDTHelper.getAdError(error));
                } else { // show error
                    LogUtil.d(TAG, "on Show Error: " + error.getErrorCode() + ", " + error.getErrorMsg());
                    getAdListener().onAdClosed();
                }
            }

            @Override
            public void onVideoCached() {
                LogUtil.d(TAG, "onVideoCached, duration: " +
                        mRewardVideoAD.getVideoDuration());
                LogUtil.d(TAG, "mRewardVideoAD.checkValidity(): " +
                        mRewardVideoAD.checkValidity().name());
                // With eCPM-level pricing on, the ad counts as loaded only if the SDK's level
                // string parses to a positive float, which then replaces the line item's eCPM;
                // "12.5" updates eCPM to 12.5 and reports loaded, while "0", an unparsable string
                // (falls back to 0) or an empty string report a load failure.
                if (GDTHelper.useEcpmLevel(mLineItem.getServerExtras())) { // EcpmLevel
                    LogUtil.d(TAG, "useEcpmLevel");
                    String eCPMLevel = mRewardVideoAD.getECPMLevel();
                    LogUtil.d(TAG, "eCPM Level: " + eCPMLevel);
                    // update ecpm level
                    if (!TextUtils.isEmpty(eCPMLevel)) {
                        float eCPM;
                        try {
                            eCPM = Float.parseFloat(eCPMLevel);
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                            eCPM = 0;
                        }
                        if (eCPM > 0) {
                            mLineItem.updateEcpm(eCPM);
                            LogUtil.d(TAG, "updateEcpm: "  + eCPM);
                            // Set before onAdLoaded so that any later error is treated as a show
                            // error.
                            mHasLoaded = true;
                            getAdListener().onAdLoaded();
                        } else {
                            getAdListener().onAdFailedToLoad(GDTHelper
                                    .getInvalidEcpmLevelError(eCPMLevel));
                        }
                    } else {
                        LogUtil.d(TAG, "eCPMLevel is empty");
                        getAdListener().onAdFailedToLoad(GDTHelper.getInvalidEcpmLevelError(eCPMLevel));
                    }
                } else { // normal
                    LogUtil.d(TAG, "not useEcpmLevel");
                    mHasLoaded = true;
                    getAdListener().onAdLoaded();
                }
            }

            @Override
            public void onAdLoaded() {
                // Loading is reported from onVideoCached instead, so the video is cached before
                // the framework treats the ad as loaded.
                LogUtil.d(TAG, "onAdLoaded");
            }

            @Override
            public void onClose() {
                LogUtil.d(TAG, "onClose");
                getAdListener().onAdClosed();
            }
        };
    }

    @Override
    public RewardedVideoData getRewardedVideoData() {
        RewardedVideoData rewardedVideoData = new RewardedVideoData();
        // Throws NullPointerException if called before loadAd has created the SDK ad.
        rewardedVideoData.setVideoDuration(mRewardVideoAD.getVideoDuration());
        rewardedVideoData.setAdMode(1);
        return rewardedVideoData;
    }

    @Override
    public boolean isReady() {
        // Ready only when the ad exists and the SDK reports its cached video as VALID; every other
        // validity state counts as not ready.
        return mRewardVideoAD != null && mRewardVideoAD.checkValidity() == VideoAdValidity.VALID;
    }

    @Override
    public void loadAd() {
        // Reset so that errors during this load are reported as load failures.
        mHasLoaded = false;
        // The SDK ad is built on the first load only, so the mute setting and position id read
        // here stay fixed for later loads.
        if (mRewardVideoAD == null) {
            boolean volumeOn = !getAdConfig().isMuted();
            LogUtil.d(TAG, "AdConfig volumeOn: " + volumeOn);
            mRewardVideoAD = new ExpressRewardVideoAD(mAppContext, GDTHelper
                    .getPosId(mLineItem.getServerExtras()), mAdListener);
            mRewardVideoAD.setVolumeOn(volumeOn);
        }
        mRewardVideoAD.loadAD();
    }

    @Override
    public void show(Context context) {
        // The SDK needs an Activity to show; with any other Context nothing is shown and no
        // listener callback fires.
        if (context instanceof Activity) {
            mRewardVideoAD.showAD((Activity) context);
        } else {
            LogUtil.e(TAG, "Can't show, Context is not Activity");
        }
    }

    @Override
    public Object getNetworkAd() {
        return mRewardVideoAD;
    }

    @Override
    public void destroy() {
        // Skips the SDK call when no ad was ever created.
        if (mRewardVideoAD != null) {
            mRewardVideoAD.destroy();
        }
    }
}

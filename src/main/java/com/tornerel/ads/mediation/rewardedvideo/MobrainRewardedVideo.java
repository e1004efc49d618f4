/*
 * Wraps a mediation SDK's rewarded ad for the framework's CustomRewardedVideo. The constructor
 * initializes the SDK, creates the reward ad from the code id and registers a listener through
 * which MobrainEventCallback can query the ad's network platform id, rit id and line item request
 * id; closing the ad or destroy unregisters it. loadAd holds the real request until the SDK
 * signals that its settings config has loaded, then builds an AdSlot from the server extras and
 * the mute setting. show picks an Activity and attaches a listener that maps SDK display events to
 * framework calls, where doReward lets at most one reward outcome through per show.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.mediation.helper.MobrainEventCallback;
import com.tornerel.ads.mediation.helper.MobrainHelper;

public class MobrainRewardedVideo extends CustomRewardedVideo {

    public ILineItem mLineItem;
    public TTRewardAd mRewardAd;
    public Context mContext;
    /**
     * Reset at each show; once set, further reward callbacks in that show are ignored.
     */
    public boolean mHasRewarded;
    /**
     * Stays registered with the event callback until the ad closes or is destroyed; null once it
     * has been unregistered.
     */
    public MobrainEventCallback.GetAdInfoListener mGetAdInfoListener;

    public MobrainRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        mLineItem = lineItem;

        MobrainHelper.init(context, MobrainHelper.getAppId(lineItem.getServerExtras()));
        mRewardAd = new TTRewardAd(mContext, MobrainHelper.getCodeId(lineItem.getServerExtras()));

        // Answers getter calls from MobrainEventCallback with live values from the reward ad and
        // this adapter's request id.
        mGetAdInfoListener = new MobrainEventCallback.GetAdInfoListener() {
            @Override
            public int getAdNetworkPlatformId() {
                return mRewardAd.getAdNetworkPlatformId();
            }
            @Override
            public String getAdNetworkRitId() {
                return mRewardAd.getAdNetworkRitId();
            }
            @Override
            public String getLineItemRequestId() {
                return MobrainRewardedVideo.this.getLineItemRequestId();
            }
        };
        MobrainEventCallback.registerGetAdInfoListener(mGetAdInfoListener);
    }

    @Override
    public Object getNetworkAd() {
        return mRewardAd;
    }

    @Override
    public String getMediationVersion() {
        return "2.6.1.0.0";
    }

    @Override
    public String getNetworkSdkVersion() {
        return MobrainHelper.getSdkVersion();
    }

    @Override
    public void destroy() {
        // The null check skips unregistering when the ad was already closed, because the close
        // callback also clears this field.
        if (mGetAdInfoListener != null) {
            MobrainEventCallback.unRegisterGetAdInfoListener(mGetAdInfoListener);
            mGetAdInfoListener = null;
        }
        if (mRewardAd != null) {
            mRewardAd.destroy();
        }
    }

    @Override
    public void loadAd() {
        // The request waits for the SDK settings config; the callback removes itself when it is
        // first delivered, so one loadAd leads to one loadAdImpl.
        MobrainHelper.registerConfigCallback(new TTSettingConfigCallback() {
            @Override
            public void configLoad() {
                LogUtil.d(TAG, "configLoad");
                MobrainHelper.unregisterConfigCallback(this);
                loadAdImpl();
            }
        });
    }

    private void loadAdImpl() {
        boolean muted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig muted: " + muted);
        // Mode 1 from the server extras selects express style (AdSlot style 1) and any other value
        // gives style 2; orientation follows the same pattern, where 1 is vertical and anything
        // else is horizontal.
        int mode = MobrainHelper.getRewardedVideoMode(mLineItem.getServerExtras());
        boolean isExpress = mode == 1;
        LogUtil.d(TAG, "Mode: " + (isExpress ? "Express" : "Native"));
        boolean isVertical = MobrainHelper.getOrientation(mLineItem.getServerExtras()) == 1;
        LogUtil.d(TAG, "Orientation: " + (isVertical ? " Vertical" : "Horizontal"));
        // The mute flag from the ad config is passed in through the video option.
        AdSlot adSlot = new AdSlot.Builder()
                .setAdStyleType(isExpress ? 1 : 2)
                .setOrientation(isVertical ? 1 : 2)
                .setTTVideoOption(MobrainHelper.getVideoOption(muted))
                .setSupportDeepLink(true)
                .build();
        mRewardAd.loadRewardAd(adSlot, new TTRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                // Only logged; loaded is reported once the video is cached.
                LogUtil.d(TAG, "onRewardVideoAdLoad");
            }

            @Override
            public void onRewardVideoCached() {
                LogUtil.d(TAG, "onRewardVideoCached");
                // Cached, not merely loaded, is when the framework is told the ad is loaded.
                getAdListener().onAdLoaded();
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                LogUtil.e(TAG, "onRewardVideoLoadFail, " + MobrainHelper.getAdErrorDesc(adError));
                getAdListener().onAdFailedToLoad(MobrainHelper.getAdError(adError));
            }
        });
    }

    @Override
    public void show(@Nullable Activity activity) {
        // An Activity passed in takes priority; otherwise the constructor's Context is used if it
        // is an Activity, and if neither works nothing is shown.
        if (activity != null) {
            showImpl(activity);
        } else if (mContext instanceof Activity){
            showImpl((Activity) mContext);
        } else {
            LogUtil.e(TAG, "Cannot To Show, Context Is Not Activity");
        }
    }

    private void showImpl(Activity activity) {
        // Cleared for each show so that each display can deliver one reward outcome.
        mHasRewarded = false;
        mRewardAd.showRewardAd(activity, new TTRewardedAdListener() {

            @Override
            public void onRewardVerify(@Nullable RewardItem rewardItem) {
                // A null item counts as a failed reward; otherwise the SDK's verify flag decides
                // success, and the name and the amount, cast to int, form the framework reward
                // item.
                if (rewardItem != null) {
                    LogUtil.d(TAG, "onRewardVerify: " + rewardItem.rewardVerify() + ", name: " + rewardItem.getRewardName() +
                            ", amount: " + rewardItem.getAmount());
                    doReward(rewardItem.rewardVerify(), new RewardedVideoAd.RewardItem(rewardItem.getRewardName(), (int) rewardItem.getAmount()));
                } else {
                    LogUtil.e(TAG, "onRewardVerify: rewardItem is null");
                    doReward(false, null);
                }
            }

            @Override
            public void onSkippedVideo() {
                LogUtil.d(TAG, "onSkippedVideo");
            }

            @Override
            public void onRewardedAdShow() {
                LogUtil.d(TAG, "onRewardedAdShow");
                // Before shown is reported, the network platform id, rit id and pre-eCPM from the
                // SDK are added to the line item's server extras.
                MobrainHelper.addAdnExtras(mLineItem.getServerExtras(), mRewardAd.getAdNetworkPlatformId(),
                        mRewardAd.getAdNetworkRitId(), mRewardAd.getPreEcpm());
                getAdListener().onAdShown();
            }

            @Override
            public void onRewardClick() {
                LogUtil.d(TAG, "onRewardClick");
                getAdListener().onAdClicked();
            }

            @Override
            public void onRewardedAdClosed() {
                LogUtil.d(TAG, "onRewardedAdClosed");
                getAdListener().onAdClosed();
                // The info listener is unregistered and cleared on close, which is why destroy
                // checks it for null.
                MobrainEventCallback.unRegisterGetAdInfoListener(mGetAdInfoListener);
                mGetAdInfoListener = null;
            }

            @Override
            public void onVideoError() {
                LogUtil.d(TAG, "onVideoError");
                // A video error is passed on as a completion, so the framework sees playback as
                // ended either way.
                getAdListener().onVideoCompleted();
            }

            @Override
            public void onVideoComplete() {
                LogUtil.d(TAG, "onVideoComplete");
                getAdListener().onVideoCompleted();
            }

            // Synchronized together with the flag check-and-set, so that only the first reward
            // callback in a show is forwarded, as either onRewarded or onRewardFailed.
            private synchronized void doReward(boolean success, RewardedVideoAd.RewardItem rewardItem) {
                if (!mHasRewarded) {
                    mHasRewarded = true;
                    if (success) {
                        getAdListener().onRewarded(rewardItem);
                    } else {
                        getAdListener().onRewardFailed();
                    }
                }
            }
        });
    }
}

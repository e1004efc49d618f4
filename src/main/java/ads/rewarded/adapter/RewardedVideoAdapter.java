/*
 * Bridges rewarded-video events from the mediation layer to the app's listener and builds a
 * rewarded-video adapter for each line item. setMediatorListener registers this object on a
 * Mediator, and the Mediator then reports ready, expired, skipped and reward events by line-item
 * key. Each event is posted to the UI thread and forwarded to the legacy listener or the newer
 * one, with the line item looked up in the ad unit. createAdapter rejects line items that fail any
 * of its checks and hands the adapter this object's network and ad configs.
 */
package ads.rewarded.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomRewardedVideo;

import app.ads.sdk.core.impl.base.BaseAd;
import ad.adapter.AbstractRewardedVideoAd;
import ads.config.LineItem;
import app.ad.cache.AdapterLoader;
import app.ad.impcap.ImpController;
import app.listener.RewardedVideoListener;
import ads.mediation.AbstractLoader;
import ads.mediation.AdLoadCallback;
import ads.mediation.Mediator;

public class RewardedVideoAdapter extends BaseAd<AbstractRewardedVideoAd> implements RewardedVideoListener {

    public RewardedVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public void onAdReady(final String lineItemKey) {
        // Only one listener is called: mAdListener wins when both are set. The newer API also
        // receives the LineItem found by key in mAdUnit.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //RewardedVideo 显示成功
                try {
                    if (mAdListener != null) {
                        ((RewardedVideoAdListener) mAdListener).onVideoStarted();
                    } else if (mNewAdListener != null) {
                        ((com.tornerel.ads.core.api.listener.newapi.RewardedVideoAdListener) mNewAdListener).onVideoStarted(
                                mAdUnit.findLineItemById(lineItemKey));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAdExpired(String lineItemKey) {
        // An expiry event reaches the app as onVideoCompleted.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener != null) {
                        ((RewardedVideoAdListener) mAdListener).onVideoCompleted();
                    } else if (mNewAdListener != null) {
                        ((com.tornerel.ads.core.api.listener.newapi.RewardedVideoAdListener) mNewAdListener).onVideoCompleted(
                                mAdUnit.findLineItemById(lineItemKey));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    @NonNull
    public AdLoadCallback.LoadResult<AbstractRewardedVideoAd> createAdapter(LineItem lineItem) {
        // Checks run in a fixed order: ad type, impression cap, pacing, then adapter creation. The
        // first failure returns a result holding only an error, with ad left unset.
        AdLoadCallback.LoadResult result = new AdLoadCallback.LoadResult<>();
        if (lineItem.adType != AdType.RewardedVideo) {
            result.error = AdError.INVALID_REQUEST().appendError(new StringBuilder()
                    .append("LineItem AdType[").append(lineItem.adType.getName()).append("]")
                    .append(" Can't Be Used In RewardedVideo").toString());
            return result;
        }

        // Cap is tested before pace, so a line item that is both capped and in pace reports
        // OVER_IMP_CAP.
        if (ImpController.getInstance().isImpCapped(lineItem)) {
            result.error = AdError.OVER_IMP_CAP().appendError(lineItem.impCap.toString());
            return result;
        }
        if (ImpController.getInstance().isInPace(lineItem)) {
            result.error = AdError.IN_IMP_PACE().appendError(lineItem.impPace.toString());
            return result;
        }

        ad.adapter.BaseAd adapter = AdapterLoader.createAdapter(mContext, lineItem);

        // instanceof is false for null, so the message says "Create Adapter Failed" when no
        // adapter was built and "Is Not RewardedVideo" when a non-rewarded adapter was built.
        if (!(adapter instanceof CustomRewardedVideo)) {
            result.error = AdError.INVALID_REQUEST().appendError(new StringBuilder().append("LineItem[").append(lineItem.networkClass).append("]")
                    .append(adapter != null ? " Is Not RewardedVideo" : " Create Adapter Failed").toString());
            return result;
        }

        // The adapter receives the same mNetworkConfigs and mAdConfig objects held by this
        // instance.
        result.ad = adapter;
        ((CustomRewardedVideo) adapter).setNetworkConfigs(mNetworkConfigs);
        ((CustomRewardedVideo) adapter).setAdConfig(mAdConfig);

        return result;
    }

    @Override
    public void onVideoSkipped(final String lineItemKey) {
        // A skipped video reaches the app as onRewardFailed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener != null) {
                        ((RewardedVideoAdListener) mAdListener).onRewardFailed();
                    } else if (mNewAdListener != null) {
                        ((com.tornerel.ads.core.api.listener.newapi.RewardedVideoAdListener) mNewAdListener).onRewardFailed(
                                mAdUnit.findLineItemById(lineItemKey));
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public AdType getAdType() {
        return AdType.RewardedVideo;
    }

    @Override
    public void setMediatorListener(AbstractLoader<AbstractRewardedVideoAd> loader) {
        // The loader must really be a Mediator, or this cast throws ClassCastException. Setting
        // its listener routes its rewarded-video events to the callbacks in this class.
        Mediator<AbstractRewardedVideoAd> mediator = (Mediator<AbstractRewardedVideoAd>) loader;
        mediator.listener = this;
    }

    @Override
    public void onRewardEarned(final String lineItemKey, final RewardedVideoAd.RewardItem rewardItem) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The ad unit's own reward, when set, replaces the network's reward
                    RewardedVideoAd.RewardItem reward = null;
                    // The flag alone decides. With rewardApplyAllNetworks true, the unit's
                    // rewardItem is sent even if it is null and the network's item is ignored.
                    // With the flag false, the network's rewardItem passes through unchanged.
                    if (mAdUnit.rewardApplyAllNetworks) {
                        reward = mAdUnit.rewardItem;
                    } else {
                        reward = rewardItem;
                    }
                    // A null reward is logged as an empty string and is still forwarded as null.
                    LogUtil.d(TAG, "onRewarded: " + (reward != null ? reward.toString() : ""));
                    if (mAdListener != null) {
                        ((RewardedVideoAdListener) mAdListener).onRewarded(reward);
                    } else if (mNewAdListener != null) {
                        ((com.tornerel.ads.core.api.listener.newapi.RewardedVideoAdListener) mNewAdListener).onRewarded(
                                mAdUnit.findLineItemById(lineItemKey), reward);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });

    }

}

/*
 * Base for rewarded video adapters, where subclasses implement show(Activity) and feed network
 * events into the listener from getListener(). The constructor's listener routes each callback to
 * a notify method that logs, tracks through TorneRelAdsTracker and forwards to mInnerAdListener.
 * innerShow refuses a second show while mIsShowing is set, then on the main thread tracks
 * call-show, schedules MSG_SHOW_TIMEOUT and calls show(Activity). ShowTimeoutHandler marks the ad
 * consumed after getMaxShowTime() seconds unless a close removes the message first. notifyAdLoaded
 * clears the showing state and per-load flags for the next show.
 */
package ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.InnerTrackItem;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.contentinfo.RewardedVideoData;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.lang.ref.WeakReference;

import app.listener.RewardedVideoListener;
import app.log.LogMessages;

/**
 * Base adapter for rewarded video ads. It forwards the network's callbacks to the
 * inner listener, tracks call-show and click events and marks the ad consumed once
 * the maximum show time has passed.
 *
 * @see RewardedVideoAd
 */
public abstract class AbstractRewardedVideoAd extends BaseAd2 {
    /**
     * Message id for the show timeout; it is sent in innerShow and removed in notifyAdClosed.
     */
    public static final int MSG_SHOW_TIMEOUT = 4098;
    /**
     * In seconds: innerShow multiplies it by 1000, so 180 schedules the timeout 180000 ms after
     * the show call.
     */
    public static final int MAX_SHOW_TIME = 180;

    /**
     * Whether the show has been reported for the current load.
     */
    public boolean mHasTrackShown;

    /**
     * Whether the click has been tracked for the current load.
     */
    public boolean mHasTrackClick;

    /**
     * Whether the close has been reported for the current load.
     */
    public boolean mHasTrackClose;

    /**
     * Set when innerShow starts a show and cleared on the first close or a new load; while set,
     * innerShow does nothing.
     */
    public boolean mIsShowing;

    /**
     * Runs on the main looper and holds the ad only through a weak reference, so a pending timeout
     * does not keep the ad reachable.
     */
    public Handler mUIHandler = new ShowTimeoutHandler(this);

    public AbstractRewardedVideoAd(Context context, ILineItem lineItem) {
        super(context, lineItem);

        // Each network callback goes to the matching notify method, so subclasses only need to
        // call methods on getListener().
        mAdListener = new RewardedVideoAdListener() {
            @Override
            public void onAdLoaded() {
                notifyAdLoaded();
            }

            @Override
            public void onVideoStarted() {
                notifyVideoStart();
            }

            @Override
            public void onVideoCompleted() {
                notifyVideoCompleted();
            }

            @Override
            public void onRewarded(RewardedVideoAd.RewardItem reward) {
                notifyRewarded(reward);
            }

            @Override
            public void onRewardFailed() {
                notifyRewardFailed();
            }

            @Override
            public void onAdClicked() {
                notifyAdClicked();
            }

            @Override
            public void onAdShown() {
                notifyAdShown();
            }

            @Override
            public void onAdClosed() {
                notifyAdClosed();
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                notifyAdLoadFailed(adError);
            }
        };
    }

    public abstract void show(@Nullable Activity activity);

    @Deprecated
    public void show() {
    }

    @Override
    public int getMaxLoadTime() {
        return 60;
    }

    /**
     * Zero or a negative value disables the show timeout in innerShow.
     */
    public int getMaxShowTime() {
        return MAX_SHOW_TIME;
    }

    public RewardedVideoData getRewardedVideoData() {
        return new RewardedVideoData();
    }

    /**
     * Never returns null: a null result or a throw from the subclass gives empty data, and
     * attaching the network ad is best effort with any failure ignored.
     */
    public RewardedVideoData innerGetRewardedVideoData() {
        RewardedVideoData data = null;
        try {
            data = getRewardedVideoData();
            if (data == null) {
                data = new RewardedVideoData();
            }
        } catch (Exception | Error e) {
            data = new RewardedVideoData();
        }
        try {
            data.setNetworkAd(getNetworkAd());
        } catch (Exception | Error e) {
        }
        return data;
    }

    private void notifyRewarded(RewardedVideoAd.RewardItem reward) {
        LogUtil.d(TAG, "# Rewarded: [" + reward + "]");
        // The cast assumes the inner listener is a RewardedVideoListener; any other listener type
        // throws ClassCastException here and in the other private notify methods.
        if (mInnerAdListener != null) {
            ((RewardedVideoListener) mInnerAdListener).onRewardEarned(mLineItem.configId, reward);
        }
    }

    /**
     * Video start is forwarded to the listener as onAdReady, video completion as onAdExpired and
     * reward failure as onVideoSkipped.
     */
    private void notifyVideoStart() {
        LogUtil.d(TAG, "# Video Start");
        if (mInnerAdListener != null) {
            ((RewardedVideoListener) mInnerAdListener).onAdReady(mLineItem.configId);
        }
    }

    private void notifyVideoCompleted() {
        LogUtil.d(TAG, "# Video Completed");
        if (mInnerAdListener != null) {
            ((RewardedVideoListener) mInnerAdListener).onAdExpired(mLineItem.configId);
        }
    }

    private void notifyRewardFailed() {
        LogUtil.d(TAG, "# Reward Failed");
        if (mInnerAdListener != null) {
            ((RewardedVideoListener) mInnerAdListener).onVideoSkipped(mLineItem.configId);
        }
    }

    @Override
    public void notifyAdClicked() {
        super.notifyAdClicked();

        if (!mHasTrackClick) {
            mHasTrackClick = true;
            LogUtil.d(TAG, "# Ad Clicked");
            // Duration in ms since the ad was shown, or 0 if it has no shown time; for example
            // shown at 10000 ms and clicked at 12500 ms gives 2500.
            int duration = 0;
            if (getStatus().shownTime > 0) {
                duration = (int) (System.currentTimeMillis() - getStatus().shownTime);
                LogMessages.logDebugWithTag("click duration: ", duration, "ms", TAG);
            }
            TorneRelAdsTracker.getInstance().trackAdClicked(InnerTrackItem.create().setLineItem(mLineItem)
                    .setLineItemRequestId(getLineItemRequestId())
                    .setSceneId(mSceneId)
                    .setAdContentInfo(innerGetRewardedVideoData())
                    .setDuration(duration));
        } else {
            LogUtil.d(TAG, "# Ad Clicked Again");
        }

        if (mInnerAdListener != null) {
            mInnerAdListener.onAdClicked(mLineItem.configId);
        }
    }

    @Override
    public void notifyAdClosed() {
        super.notifyAdClosed();
        // The pending timeout is dropped because the close below already consumes the ad.
        mUIHandler.removeMessages(MSG_SHOW_TIMEOUT);
        if (!mHasTrackClose) {
            mHasTrackClose = true;
            LogUtil.d(TAG, "# Ad Closed");
            if (getStatus().shownTime > 0) {
                LogMessages.logDebugWithTag("close duration: ", (int) (System.currentTimeMillis() - getStatus().shownTime), "ms", TAG);
            }

            // Only the first close clears mIsShowing, consumes the ad and notifies the listener; a
            // repeated close is only logged.
            mIsShowing = false;
            setConsumed();
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdClosed(mLineItem.configId);
            }
        } else {
            LogUtil.d(TAG, "# Ad Closed Again");
        }
    }

    @Override
    public void notifyAdLoadFailed(AdError adError) {
        super.notifyAdLoadFailed(adError);
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdFailedToLoad(mLineItem.configId, adError);
        }
    }

    @Override
    public void notifyAdLoaded() {
        super.notifyAdLoaded();
        // A new load resets the showing state, so an ad consumed by the show timeout can be shown
        // again.
        mIsShowing = false;
        mHasTrackShown = false;
        mHasTrackClick = false;
        mHasTrackClose = false;

        notifyAdLoadedImpl();
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdLoaded(mLineItem.configId);
        }
    }

    @Override
    public void notifyAdShown() {
        super.notifyAdShown();

        if (!mHasTrackShown) {
            mHasTrackShown = true;
            LogUtil.d(TAG, "# Ad Shown");
            // Unlike the close, the show does not consume the ad; that happens on close or when
            // the show timeout fires.
            setShow();

            if (mInnerAdListener != null) {
                mInnerAdListener.onAdShown(mLineItem.configId);
            }
        } else {
            LogUtil.d(TAG, "# Ad Shown Again");
        }
    }

    @Override
    public RewardedVideoAdListener getListener() {
        return (RewardedVideoAdListener) mAdListener;
    }

    @Deprecated
    public void innerShow() {
        // The context is used as the activity only when it is one; otherwise show receives null.
        Activity activity = null;
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        }
        innerShow(activity);
    }

    public void innerShow(@Nullable final Activity activity) {
        // A show goes ahead only when the ad is ready and not already showing; otherwise the call
        // does nothing.
        if (innerIsReady() && !mIsShowing) {
            // The flag is set before posting, so a second call made before the Runnable runs is
            // rejected.
            mIsShowing = true;
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        TorneRelAdsTracker.getInstance().trackAdCallShow(InnerTrackItem.create().setLineItem(mLineItem)
                                .setLineItemRequestId(getLineItemRequestId())
                                .setSceneId(mSceneId)
                                .setAdContentInfo(innerGetRewardedVideoData()));
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    // The timeout is scheduled before show is called; if show throws, the error is
                    // only printed and mIsShowing stays true until a close or the next load.
                    try {
                        int showTime = getMaxShowTime();
                        if (showTime > 0) {
                            mUIHandler.sendEmptyMessageDelayed(MSG_SHOW_TIMEOUT, 1000 * showTime);
                        }
                        setCallShow();
                        AbstractRewardedVideoAd.this.show(activity);
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static class ShowTimeoutHandler extends Handler {
        public WeakReference<AbstractRewardedVideoAd> adRef;

        public ShowTimeoutHandler(AbstractRewardedVideoAd ad) {
            super(Looper.getMainLooper());
            adRef = new WeakReference<AbstractRewardedVideoAd>(ad);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AbstractRewardedVideoAd ad = adRef.get();
            // If the ad has already been collected, the message is ignored.
            if (ad == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_TIMEOUT:
                    LogUtil.d(ad.TAG, LogMessages.startBuilder("# Reach MaxShowTime: ").append(ad.getMaxShowTime()).append("s").toString());
                    // The timeout only marks the ad consumed; it neither clears mIsShowing nor
                    // notifies the listener.
                    ad.setConsumed();
                    break;
            }
        }
    }

}

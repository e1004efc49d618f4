/*
 * Base for full-screen interstitial adapters: a subclass implements show(Activity), and this class
 * turns the network callbacks of the InterstitialAdListener built in the constructor into tracking
 * reports and inner-listener calls. Shown, clicked and closed are each reported once per load
 * through flags that notifyAdLoaded resets. innerShow refuses to run unless the ad is ready and
 * not already showing. It then posts to the main thread, reports a call-show, arms a timeout
 * message and calls show. TimeoutHandler marks the ad consumed if the timeout fires, and
 * notifyAdLoaded and notifyAdClosed cancel that message.
 */
package ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.InterstitialAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.InnerTrackItem;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.contentinfo.InterstitialData;
import com.tornerel.ads.core.api.utils.LogUtil;

import app.listener.FullScreenListener;

import java.lang.ref.WeakReference;

public abstract class InterstitialAdapter extends BaseAd2 {

    /**
     * Seconds; innerShow multiplies the value by 1000 when scheduling the timeout.
     */
    public static final int MAX_SHOW_TIME = 180; // default to 180s
    /**
     * The what value of the delayed timeout message that TimeoutHandler acts on.
     */
    public static final int MSG_SHOW_TIMEOUT = 0x1002;

    /**
     * Runs on the main looper, both for the posted show and for the timeout message.
     */
    public Handler mUIHandler;
    /**
     * Set by innerShow before posting; cleared only by the first close or by a new load.
     */
    public boolean mIsShowing;
    /**
     * Each of these flags keeps its event to a single report per load.
     */
    public boolean mHasTrackShown;
    public boolean mHasTrackClick;
    public boolean mHasTrackClose;

    public InterstitialAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mUIHandler = new TimeoutHandler(this);

        // Stored in the base class's mAdListener; getListener casts it back to this type.
        mAdListener = new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                notifyAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                notifyAdLoadFailed(adError);
            }

            @Override
            public void onAdShown() {
                notifyAdShown();
            }

            @Override
            public void onAdClicked() {
                notifyAdClicked();
            }

            @Override
            public void onAdClosed() {
                notifyAdClosed();
            }

            @Override
            public void onVideoCompleted() {
                notifyVideoCompleted();
            }

            @Override
            public void onVideoStarted() {
                notifyVideoStart();
            }
        };
    }

    @Override
    public InterstitialAdListener getListener() {
        return (InterstitialAdListener) mAdListener;
    }

    @Override
    public void notifyAdLoaded() {
        super.notifyAdLoaded();
        // A new load cancels any pending show timeout and resets the showing state and the
        // once-per-load event flags.
        mUIHandler.removeMessages(MSG_SHOW_TIMEOUT);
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
    public void notifyAdLoadFailed(AdError adError) {
        super.notifyAdLoadFailed(adError);
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdFailedToLoad(mLineItem.configId, adError);
        }
    }

    @Override
    public void notifyAdShown() {
        // The base notification runs on every call; setShow and the listener run only on the first
        // call.
        super.notifyAdShown();
        if (!mHasTrackShown) {
            mHasTrackShown = true;
            LogUtil.d(TAG, "# Ad Shown");
            setShow();
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdShown(mLineItem.configId);
            }
        } else {
            LogUtil.d(TAG, "# Ad Shown Again");
        }
    }

    @Override
    public void notifyAdClicked() {
        super.notifyAdClicked();
        if (!mHasTrackClick) {
            mHasTrackClick = true;
            LogUtil.d(TAG, "# Ad Clicked");
            int duration = 0;
            // Example: a shownTime of 10000 and a click at 12500 give a duration of 2500 ms; a
            // shownTime of 0 leaves it at 0.
            if (getStatus().shownTime > 0) {
                duration = (int) (System.currentTimeMillis() - getStatus().shownTime);
                LogUtil.d(TAG, "click duration: " + duration + "ms");
            }
            InnerTrackItem item = InnerTrackItem.create()
                    .setLineItem(mLineItem)
                    .setLineItemRequestId(getLineItemRequestId())
                    .setSceneId(mSceneId)
                    .setAdContentInfo(innerGetInterstitialData())
                    .setDuration(duration);
            TorneRelAdsTracker.getInstance().trackAdClicked(item);
        } else {
            LogUtil.d(TAG, "# Ad Clicked Again");
        }
        // Unlike the report above, the listener hears every click, repeats included.
        if (mInnerAdListener != null) {
            mInnerAdListener.onAdClicked(mLineItem.configId);
        }
    }

    @Override
    public void notifyAdClosed() {
        super.notifyAdClosed();
        // The timeout is cancelled even on a repeated close.
        mUIHandler.removeMessages(MSG_SHOW_TIMEOUT);
        if (!mHasTrackClose) {
            mHasTrackClose = true;
            LogUtil.d(TAG, "# Ad Closed");
            if (getStatus().shownTime > 0) {
                int duration = (int) (System.currentTimeMillis() - getStatus().shownTime);
                LogUtil.d(TAG, "close duration: " + duration + "ms");
            }
            // Consumed and not-showing are set only on the first close after a load.
            setConsumed();
            mIsShowing = false;
            if (mInnerAdListener != null) {
                mInnerAdListener.onAdClosed(mLineItem.configId);
            }
        } else {
            LogUtil.d(TAG, "# Ad Closed Again");
        }
    }

    /**
     * Video start is passed on as onAdReady; mInnerAdListener must implement FullScreenListener,
     * or the cast throws ClassCastException.
     */
    private void notifyVideoStart() {
        LogUtil.d(TAG, "# Video Start");
        if (mInnerAdListener != null) {
            FullScreenListener videoListener = (FullScreenListener) mInnerAdListener;
            videoListener.onAdReady(mLineItem.configId);
        }
    }

    /**
     * Video completion is passed on as onAdExpired, with the same FullScreenListener cast.
     */
    private void notifyVideoCompleted() {
        LogUtil.d(TAG, "# Video Completed");
        if (mInnerAdListener != null) {
            FullScreenListener videoListener = (FullScreenListener) mInnerAdListener;
            videoListener.onAdExpired(mLineItem.configId);
        }
    }

    @Override
    public int getMaxLoadTime() {
        return 60; // Interstitial can wait 60s to loadAd
    }

    /**
     * Subclasses may override this; a value of zero or less arms no timeout.
     */
    public int getMaxShowTime() {
        return MAX_SHOW_TIME;
    }

    public abstract void show(@Nullable Activity activity);

    public InterstitialData getInterstitialData() {
        return new InterstitialData();
    }

    /**
     * Never returns null; a failure to attach the network ad is ignored and the data is returned
     * without it.
     */
    public InterstitialData innerGetInterstitialData() {
        InterstitialData data;
        try {
            data = getInterstitialData();
            if (data == null) {
                data = new InterstitialData();
            }
        } catch (Exception | Error e) {
            data = new InterstitialData();
        }
        try {
            data.setNetworkAd(getNetworkAd());
        } catch (Exception | Error e) {
        }
        return data;
    }

    @Deprecated
    public void show() {
    }

    @Deprecated
    public void innerShow() {
        Context context = mContext;
        // Falls back to null when the stored context is not an Activity.
        innerShow(context instanceof Activity ? (Activity) context : null);
    }

    public void innerShow(@Nullable final Activity activity) {
        // Does nothing unless the ad is ready. mIsShowing blocks a second call until close or a new
        // load resets it.
        if (!innerIsReady() || mIsShowing) {
            return;
        }
        // Set before posting, so a second call made before the runnable runs is already rejected.
        mIsShowing = true;
        // Posting puts show on the main thread whatever thread calls innerShow.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    InnerTrackItem item = InnerTrackItem.create()
                            .setLineItem(mLineItem)
                            .setLineItemRequestId(getLineItemRequestId())
                            .setSceneId(mSceneId)
                            .setAdContentInfo(innerGetInterstitialData());
                    TorneRelAdsTracker.getInstance().trackAdCallShow(item);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                // A separate try, so a failed call-show report does not stop the show; the default
                // 180 s is scheduled as 180000 ms.
                try {
                    int maxShowTime = getMaxShowTime();
                    if (maxShowTime > 0) {
                        mUIHandler.sendEmptyMessageDelayed(MSG_SHOW_TIMEOUT, maxShowTime * 1000);
                    }
                    setCallShow();
                    // The timeout is armed before this call, so if show throws, the ad is still
                    // marked consumed once the timeout fires.
                    show(activity);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @deprecated 历史遗留方法，不要再使用
     */
    @Deprecated
    public boolean isShown() {
        return mIsShowing;
    }

    /**
     * Holds the adapter weakly, so pending messages do not keep it alive; a message that arrives
     * after the adapter is collected is dropped.
     */
    public static class TimeoutHandler extends Handler {
        public WeakReference<InterstitialAdapter> owner;

        public TimeoutHandler(InterstitialAdapter adapter) {
            super(Looper.getMainLooper());
            owner = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InterstitialAdapter adapter = owner.get();
            if (adapter == null) {
                return;
            }
            if (msg.what == MSG_SHOW_TIMEOUT) {
                LogUtil.d(adapter.TAG, "# Reach MaxShowTime: " + adapter.getMaxShowTime() + "s");
                // Only marks the ad consumed; mIsShowing stays set until a close or a new load.
                adapter.setConsumed();
            }
        }
    }
}

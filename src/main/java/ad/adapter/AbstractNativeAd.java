/*
 * Base for native ad adapters, where subclasses supply getAdView(NativeAdLayout) and may override
 * getNativeData() and getFeedType(). innerGetAdView picks a layout, inflates it, asks the subclass
 * for the network view, and starts an impression tracker that reports call-show once. The per-load
 * flags and the cached mAdView are reset in notifyAdLoaded, so the first click and the first show
 * of each load are tracked and repeats are only logged. If the subclass returns no view or throws,
 * the ad is marked consumed and the load is reported as failed.
 */
package ad.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.tornerel.ads.core.api.ad.nativead.layout.InteractiveArea;
import com.tornerel.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.InnerTrackItem;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.contentinfo.NativeData;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.impression.ImpressionTracker;
import com.tornerel.ads.core.internal.impression.SimpleImpressionInterface;

import app.log.LogMessages;

/**
 * Base adapter for native ads. It picks the layout to use (multi-style layout,
 * plain layout or layout policy), asks the network for the ad view and reports
 * call-show, click, show and close events.
 *
 * @see INativeAdLayoutPolicy
 */
@Deprecated
public abstract class AbstractNativeAd extends BaseAd2 {
    /**
     * Whether the call-show impression has been tracked for the current load.
     */
    public boolean mHasTrackCallShow;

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
     * Last view built by innerGetAdView(Context), cleared on each load.
     */
    public View mAdView;

    /**
     * NativeAdLayout for getAdView() method as parameter.
     */
    public NativeAdLayout mNativeAdLayout;
    /**
     * First choice in innerGetAdView(Context); it is asked for a layout by feed type and line
     * item, and if it returns null the plain mNativeAdLayout is tried next.
     */
    public MultiStyleNativeAdLayout mMultiStyleNativeAdLayout;
    /**
     * Last choice, used only when neither the multi-style layout nor mNativeAdLayout yields a
     * layout.
     */
    public INativeAdLayoutPolicy mNativeAdLayoutPolicy;

    public AbstractNativeAd(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    /**
     * Default feed type, which is passed to the multi-style layout to choose among its layouts;
     * subclasses override it to get a different style.
     */
    public FeedType getFeedType() {
        return FeedType.LARGE_IMAGE;
    }
    /**
     * Receives a layout that is already inflated and has an interactive area set; returning null
     * or throwing makes innerGetAdViewImpl report a load failure.
     */
    public abstract View getAdView(NativeAdLayout nativeAdLayout);

    public NativeData getNativeData() {
        return new NativeData();
    }

    public View innerGetAdView() {
        return innerGetAdView(mContext);
    }

    /**
     * Wraps getNativeData so that an exception or Error from the subclass gives an empty
     * NativeData and the tracking calls still run.
     */
    public NativeData innerGetNativeData() {
        try {
            return getNativeData();
        } catch (Exception | Error e) {
            e.printStackTrace();
            return new NativeData();
        }
    }

    @Override
    public void notifyAdClicked() {
        super.notifyAdClicked();

        // Only the first click of a load goes to the tracker and marks the ad consumed, but the
        // inner listener below is told of every click.
        if (!mHasTrackClick) {
            mHasTrackClick = true;
            LogUtil.d(TAG, "# Ad Clicked");
            setConsumed();
            TorneRelAdsTracker.getInstance().trackAdClicked(InnerTrackItem.create().setLineItem(mLineItem)
                    .setLineItemRequestId(getLineItemRequestId())
                    .setSceneId(mSceneId)
                    .setAdContentInfo(innerGetNativeData()));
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
        // Close is only logged here, and the listener is told of every close, repeats included.
        if (!mHasTrackClose) {
            mHasTrackClose = true;
            LogUtil.d(TAG, "# Ad Closed");
        } else {
            LogUtil.d(TAG, "# Ad Closed Again");
        }

        if (mInnerAdListener != null) {
            mInnerAdListener.onAdClosed(mLineItem.configId);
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
        // Clearing the flags and the cached view lets the new load track show, click and call-show
        // again, and makes innerGetAdView build a fresh view.
        mHasTrackCallShow = false;
        mHasTrackShown = false;
        mHasTrackClick = false;
        mHasTrackClose = false;
        mAdView = null;

        // The subclass hook runs after the reset and before the listener hears of the load.
        notifyAdLoadedImpl();

        if (mInnerAdListener != null) {
            mInnerAdListener.onAdLoaded(mLineItem.configId);
        }
    }

    /**
     * The method is synchronized, so two callers on this ad cannot both see mHasTrackShown as
     * false and report the show twice.
     */
    @Override
    public synchronized void notifyAdShown() {
        super.notifyAdShown();

        if (!mHasTrackShown) {
            mHasTrackShown = true;
            LogUtil.d(TAG, "# Ad Shown");
            // Only the first show marks the ad shown and consumed and notifies the listener.
            setShow();
            setConsumed();

            if (mInnerAdListener != null) {
                mInnerAdListener.onAdShown(mLineItem.configId);
            }
        } else {
            LogUtil.d(TAG, "# Ad Shown Again");
        }
    }

    /**
     * The three overloads fill separate fields and none clears the others; innerGetAdView(Context)
     * tries them in the order multi-style, plain, policy.
     */
    public void setNativeAdLayout(NativeAdLayout nativeAdLayout) {
        mNativeAdLayout = nativeAdLayout;
    }

    public void setNativeAdLayout(INativeAdLayoutPolicy policy) {
        mNativeAdLayoutPolicy = policy;
    }

    public void setNativeAdLayout(MultiStyleNativeAdLayout layout) {
        mMultiStyleNativeAdLayout = layout;
    }

    /**
     * Builds the ad view once per load, using the multi-style layout, then the
     * plain layout, then the layout policy.
     *
     * @param context context
     * @return AdView, or null if no layout is set
     */
    public View innerGetAdView(Context context) {
        // Once a view is built for this load it is returned again without re-inflating; after a
        // failed build mAdView stays null, so the next call tries again.
        if (mAdView != null) {
            LogUtil.d(TAG, "Has Call getAdView(), Return Last Getted View");
            return mAdView;
        }
        FeedType feedType = getFeedType();
        LogUtil.d(TAG, LogMessages.startBuilder("FeedType: ").append(feedType.name()).toString());
        NativeAdLayout nativeAdLayout = null;
        if (mMultiStyleNativeAdLayout != null) {
            nativeAdLayout = mMultiStyleNativeAdLayout.getLayout(feedType, mLineItem);
        }

        if (nativeAdLayout == null) {
            nativeAdLayout = mNativeAdLayout;
        }

        if (nativeAdLayout == null && mNativeAdLayoutPolicy != null) {
            nativeAdLayout = mNativeAdLayoutPolicy.getNativeAdLayout(mLineItem);
        }

        if (nativeAdLayout != null) {
            // A copy of the chosen layout is inflated, so the stored layout object itself is never
            // passed to inflate; the result is cached in mAdView.
            return mAdView = innerGetAdViewImpl(context, nativeAdLayout.copy());
        }
        LogUtil.d(TAG, "getAdView() Return Null, Please setNativeAdLayout() Or use getAdView(NativeAdLayout)");

        return null;
    }

    /**
     * The overloads that take a layout neither read nor fill mAdView and inflate the given layout
     * itself rather than a copy.
     */
    public View innerGetAdView(@NonNull NativeAdLayout nativeAdLayout) {
        return innerGetAdView(mContext, nativeAdLayout);
    }

    /**
     * Builds the ad view with the given layout.
     *
     * @param context context, or null to use the ad's context
     * @param nativeAdLayout nativeAdLayout
     * @return AdView
     */
    public View innerGetAdView(Context context, @NonNull NativeAdLayout nativeAdLayout) {
        return innerGetAdViewImpl(context, nativeAdLayout);
    }

    private View innerGetAdViewImpl(Context context, @NonNull NativeAdLayout nativeAdLayout) {
        // A null context falls back to the ad's own context.
        nativeAdLayout.inflate(context == null ? mContext : context);
        // With no interactive area set, the whole ad area is made interactive.
        if (nativeAdLayout.getInteractiveArea() == null) {
            nativeAdLayout.setInteractiveArea(InteractiveArea.All());
        }
        View adView = null;
        try {
            adView = getAdView(nativeAdLayout);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // With no view, the ad is consumed and the status gets an internal-error load failure.
        if (adView == null) {
            LogUtil.d(TAG, "getAdView() Return Null, May Encounter Some Exception Or Error");
            setConsumed();
            getStatus().onAdLoadFailed(AdError.INTERNAL_ERROR().appendError("Network getAdView() Return Null"));
        }
        // trackCallShow ignores a null view, so call-show is tracked only for a real view.
        trackCallShow(adView);

        return adView;
    }
    private void trackCallShow(View adView) {
        // Call-show is started at most once per load; the tracker is destroyed inside its first
        // impression callback, so the call-show is recorded only once.
        if (!mHasTrackCallShow && adView != null) {
            mHasTrackCallShow = true;
            final ImpressionTracker tracker = new ImpressionTracker(mContext);
            tracker.setIsInnerAdapter(true);
            tracker.track(adView, new SimpleImpressionInterface() {
                @Override
                public void recordImpression(View targetView) {
                    tracker.destroy();
                    setCallShow();
                    TorneRelAdsTracker.getInstance().trackAdCallShow(InnerTrackItem.create().setLineItem(mLineItem)
                            .setLineItemRequestId(getLineItemRequestId())
                            .setSceneId(mSceneId)
                            .setAdContentInfo(innerGetNativeData()));
                }
            });
        }
    }
}

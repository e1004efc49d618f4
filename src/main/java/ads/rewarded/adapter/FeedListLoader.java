/*
 * Runs mediated loading for a feed-list ad unit. The mediator asks createAdapter for each line
 * item; it rejects wrong ad types and capped or paced items, and otherwise builds a CustomFeedList
 * adapter primed with this loader's count, layouts and configs. Adapter events come back through
 * the FeedListener callbacks. Each callback posts to the UI thread and notifies at most one of the
 * two public listeners, preferring feedAdListener. The count, layouts and listeners are public
 * fields the caller sets. createAdapter hands over their current values once, so reassigning them
 * after an adapter exists does not change that adapter.
 */
package ads.rewarded.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.tornerel.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomFeedList;

import ads.config.AdUnitConfig;
import ads.config.LineItem;
import ads.mediation.AbstractLoader;
import ads.mediation.AdLoadCallback;
import ads.mediation.Mediator;

import app.ad.cache.AdapterLoader;
import app.ad.impcap.ImpController;
import app.listener.FeedListener;
import app.log.LogMessages;

import ad.adapter.BaseAd;
import ad.adapter.FeedAdapter;

public class FeedListLoader extends app.ads.sdk.core.impl.base.BaseAd<FeedAdapter> implements FeedListener {
    /**
     * Number of feeds requested. It is given to each new adapter through setCount and written into
     * the ad unit config as extraCount when a request finishes.
     */
    public int adCount;

    /**
     * Listener on the older API. When it is non-null it alone is notified, and newFeedAdListener
     * is ignored.
     */
    public FeedAdListener feedAdListener;

    public INativeAdLayoutPolicy layoutPolicy;

    public MultiStyleNativeAdLayout multiStyleLayout;

    public NativeAdLayout nativeAdLayout;

    /**
     * Newer-API listener, used only while feedAdListener is null. Its callbacks also receive the
     * LineItem that mAdUnit finds for the reporting line item's id.
     */
    public com.tornerel.ads.core.api.listener.newapi.FeedAdListener newFeedAdListener;

    public FeedListLoader(Context context) {
        super(context);
    }

    /**
     * Reported to listeners as onAdShown with the given feed, which may be null. Exceptions and
     * errors thrown by the listener are printed and swallowed, so they never escape the posted
     * runnable.
     */
    @Override
    public void onFeedAdded(String lineItemId, @Nullable final Feed feed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (FeedListLoader.this.feedAdListener != null) {
                        FeedListLoader.this.feedAdListener.onAdShown(feed);
                    } else if (FeedListLoader.this.newFeedAdListener != null) {
                        FeedListLoader.this.newFeedAdListener.onAdShown(FeedListLoader.this.mAdUnit.findLineItemById(lineItemId), feed);
                    }
                } catch (Exception | Error exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds or rejects the adapter for one line item, and the result carries either ad or error,
     * never both. Checks run in the order ad type, impression cap, pacing, so a FeedList item that
     * is both capped and paced reports OVER_IMP_CAP. For example, an Interstitial line item
     * returns INVALID_REQUEST with a message that names its ad type and says it can't be used in
     * FeedList.
     */
    @Override
    @NonNull
    public AdLoadCallback.LoadResult createAdapter(LineItem lineItem) {
        AdLoadCallback.LoadResult loadResult = new AdLoadCallback.LoadResult<>();
        if (lineItem.adType == AdType.FeedList) {
            if (ImpController.getInstance().isImpCapped(lineItem)) {
                loadResult.error = AdError.OVER_IMP_CAP().appendError(lineItem.impCap.toString());
            } else if (ImpController.getInstance().isInPace(lineItem)) {
                loadResult.error = AdError.IN_IMP_PACE().appendError(lineItem.impPace.toString());
            } else {
                // The factory may return null or an adapter of another kind. The error text tells
                // these apart: " Create Adapter Failed" for null and " Is Not FeedList" otherwise.
                BaseAd adapter = AdapterLoader.createAdapter(this.mContext, lineItem);
                if (adapter instanceof CustomFeedList) {
                    loadResult.ad = adapter;
                    CustomFeedList feedList = (CustomFeedList) adapter;
                    // The count and all three layout fields are handed over whether or not they
                    // are null, so the adapter receives whatever the caller last assigned.
                    feedList.setCount(this.adCount);
                    feedList.setNativeAdLayout(this.nativeAdLayout);
                    feedList.setNativeAdLayout(this.layoutPolicy);
                    feedList.setNativeAdLayout(this.multiStyleLayout);
                    feedList.setNetworkConfigs(this.mNetworkConfigs);
                    feedList.setAdConfig(this.mAdConfig);
                } else {
                    loadResult.error = AdError.INVALID_REQUEST()
                            .appendError(LogMessages.startBuilder("LineItem[").append(lineItem.networkClass).append("]")
                            .append(adapter != null ? " Is Not FeedList" : " Create Adapter Failed").toString());
                }
            }
        } else {
            loadResult.error = AdError.INVALID_REQUEST()
                    .appendError(LogMessages.startBuilder("LineItem AdType[").append(lineItem.adType.getName())
                    .append("] Can't Be Used In FeedList").toString());
        }
        return loadResult;
    }

    /**
     * Reported to listeners as onAdClicked, with the same listener precedence and error swallowing
     * as onFeedAdded.
     */
    @Override
    public void onFeedChanged(String lineItemId, @Nullable final Feed feed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (FeedListLoader.this.feedAdListener != null) {
                        FeedListLoader.this.feedAdListener.onAdClicked(feed);
                    } else if (FeedListLoader.this.newFeedAdListener != null) {
                        FeedListLoader.this.newFeedAdListener.onAdClicked(FeedListLoader.this.mAdUnit.findLineItemById(lineItemId), feed);
                    }
                } catch (Exception | Error exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Reported to listeners as onAdClosed.
     */
    @Override
    public void onFeedRemoved(String lineItemId, @Nullable final Feed feed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (FeedListLoader.this.feedAdListener != null) {
                        FeedListLoader.this.feedAdListener.onAdClosed(feed);
                    } else if (FeedListLoader.this.newFeedAdListener != null) {
                        FeedListLoader.this.newFeedAdListener.onAdClosed(FeedListLoader.this.mAdUnit.findLineItemById(lineItemId), feed);
                    }
                } catch (Exception | Error exception) {
                    exception.printStackTrace();
                }
            }
        });
        // Runs on the calling thread outside the posted runnable. The close is therefore tracked
        // even when no listener is set, and whether or not the listener call fails.
        TorneRelAdsTracker.getInstance().trackAdUnitClosed(this.mAdUnit);
    }

    @Override
    public AdType getAdType() {
        return AdType.FeedList;
    }

    /**
     * The error is logged at once on the calling thread. The newer-API listener gets only the
     * error, with no line item looked up.
     */
    @Override
    public void onAdFailedToLoad(String lineItemId, final AdError error) {
        LogUtil.e(this.TAG, "***** Notify AdUnit Failed To Load ***** Error is:\n" + error);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (FeedListLoader.this.feedAdListener != null) {
                        FeedListLoader.this.feedAdListener.onAdFailedToLoad(error);
                    } else if (FeedListLoader.this.newFeedAdListener != null) {
                        FeedListLoader.this.newFeedAdListener.onAdFailedToLoad(error);
                    }
                } catch (Exception | Error exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Only the newer-API listener receives the loaded line item; the older listener is called with
     * no arguments.
     */
    @Override
    public void onAdLoaded(String lineItemId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (FeedListLoader.this.feedAdListener != null) {
                        FeedListLoader.this.feedAdListener.onAdLoaded();
                    } else if (FeedListLoader.this.newFeedAdListener != null) {
                        FeedListLoader.this.newFeedAdListener.onAdLoaded(FeedListLoader.this.mAdUnit.findLineItemById(lineItemId));
                    }
                } catch (Exception | Error exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * The ad count is recorded after the base handling. A null config is still passed to super but
     * skipped here.
     */
    @Override
    public void requestAdUnitFinish(AdUnitConfig adUnitConfig) {
        super.requestAdUnitFinish(adUnitConfig);
        if (adUnitConfig != null) {
            adUnitConfig.extraCount = this.adCount;
        }
    }

    /**
     * Registers this loader as the Mediator's fallbackListener rather than its listener field. The
     * loader must be a Mediator, or the cast throws ClassCastException.
     */
    @Override
    public void setMediatorListener(AbstractLoader<FeedAdapter> loader) {
        ((Mediator) loader).fallbackListener = this;
    }
}

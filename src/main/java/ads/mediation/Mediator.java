/*
 * Loads one ad unit by working through an ordered list of line items, each backed by an adapter,
 * and then relays that adapter's display events to the app. requestLoad resets the per-load state
 * and orders the line items, by weighted random draw or by sort. It then either starts header bids
 * and a timeout, or resumes the main-looper WaterfallHandler at once. Each waterfall pass picks a
 * ready line item by TIME or ECPM priority, fails the unit, or starts more adapters up to
 * parallelCount. The pass repeats on adapter callbacks and per-line-item timeouts until
 * notifyLoadSuccess or notifyLoadFailed sets finished and pauses the handler. State shared across
 * all steps: the adapters and cachedAdapters maps keyed by configId, the started, failed,
 * timed-out and pending-bid id lists, and lineItems, which is reordered under lock.
 */
package ads.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.HeaderBiddingResponse;
import com.tornerel.ads.core.api.model.LoadMode;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;
import com.tornerel.ads.core.api.tracker.InnerTrackItem;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

import ad.adapter.AdapterStatus;
import ad.adapter.BannerAdapter;
import ad.adapter.BaseAd;
import ad.adapter.BaseAd2;
import ad.adapter.FeedAdapter;
import app.files.DeviceUtils;
import ads.config.AdUnitConfig;
import ads.config.LineItem;
import app.ad.impcap.ImpController;
import app.ad.impcap.strategy.CapStrategy;
import app.ad.impcap.strategy.CapStrategyProvider;
import app.listener.BannerListener;
import app.listener.FeedListener;
import app.listener.FullScreenListener;
import app.listener.AdListener2;
import app.listener.HeaderBiddingListener2;
import app.listener.RewardedVideoListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Serves both as the unit's loader and as the listener registered on every adapter it creates, so
 * load, bid and display callbacks come back here carrying the line item's configId.
 */
public class Mediator<T extends BaseAd> extends AbstractLoader<T> implements FeedListener, HeaderBiddingListener2, FullScreenListener, RewardedVideoListener, BannerListener {

  // cachedAdapters: adapters removed after reaching max load time; they may still load later
  public Map<String, T> adapters, cachedAdapters;
  /**
   * Current load order; runWaterfall walks it front to back, so when several line items are ready
   * the earliest in this order wins, and requestLoad, onAdLoaded and onHeaderBiddingResponse
   * replace or reorder it under lock.
   */
  public List<LineItem> lineItems;
  public AdUnitConfig adUnit;
  /**
   * TIME reports the first ready line item at once; ECPM holds off while a loading, not-timed-out
   * line item with a higher eCPM may still finish.
   */
  public LoadMode.Priority priority;
  /**
   * Upper bound on adapters loading at the same time; runWaterfall starts parallelCount minus
   * countLoadingAdapters() new ones per pass.
   */
  public int parallelCount;
  public String logTag;
  public AdLoadCallback<T> adapterFactory;
  /**
   * Primary receiver of unit-level events; fallbackListener is consulted only when this is null,
   * and receives the feed-style callbacks instead.
   */
  public AdListener2 listener;
  public FeedListener fallbackListener;
  public WaterfallHandler handler;
  public LineItemFilter lineItemFilter;
  // Load Start Info
  public List<String> startedLineItems, failedLineItems, timedOutLineItems;
  public long startTime;
  public final Object lock = new Object();
  public List<AdError> lineItemErrors;
  /**
   * loading spans requestLoad until success or failure is reported; waterfallStarted becomes true
   * only when a normal (non-bid) load starts; finished makes the unit-level success or failure
   * callback fire at most once per load.
   */
  public boolean loading, waterfallStarted, finished;
  // Banner Auto Refresh
  public Map<String, Integer> refreshIntervals;
  // Header Bidding
  public List<String> headerBidStarted, pendingHeaderBids;
  /**
   * Size of pendingHeaderBids right after bids were started, so timeoutTask can tell whether any
   * bid has answered by comparing the current size against it.
   */
  public int pendingHeaderBidCount;
  /**
   * Fires headerBiddingTimeout ms after header bids start. If no bid has answered yet (pending
   * list still at its starting size), or the waterfall is still paused while some bids remain
   * unanswered, the waterfall is started here; otherwise a bid response or failure has already
   * resumed it.
   */
  public Runnable timeoutTask = new Runnable() {
    @Override
    public void run() {
      if (loading) {
        // Example: three bids started and none answered gives 3 == 3, so the waterfall starts; if
        // one answered and resumed it, paused is false and the size is 2, so nothing is done.
        if (pendingHeaderBids.size() == pendingHeaderBidCount || handler.paused) {
          LogUtil.d(logTag, "Header Bidding All Reach TimeOut, Do Normal Waterfall");
          WaterfallHandler.resume(handler);
        } else {
          LogUtil.d(logTag, "Header Bidding Has Finish At Least One, Normal Waterfall Has Started");
        }
      }
    }
  };

  /**
   * Filters the unit's line items once through lineItemFilter and sizes both adapter maps to that
   * count. It binds the waterfall handler to the main looper, so every waterfall pass and every
   * per-line-item timeout runs on the main thread.
   */
  public Mediator(AdUnitConfig adUnit, LineItemFilter lineItemFilter, AdLoadCallback<T> adapterFactory) {
    refreshIntervals = new HashMap<String, Integer>();

    // Tag formed from the ad type name and short id, used by every log line of this instance.
    logTag = adUnit.getAdTypeName() + "_" + adUnit.getShortId();

    this.lineItemFilter = lineItemFilter;
    this.adUnit = adUnit;

    parallelCount = adUnit.loadMode.getParallelCount();
    priority = this.adUnit.loadMode.getPriority();
    synchronized (lock) {
      lineItems = this.adUnit.filterLineItems(this.lineItemFilter);
    }

    this.adapterFactory = adapterFactory;

    int lineItemFinalCount = lineItems.size();
    // Wrapped as synchronized maps because adapter callbacks may arrive off the main thread, as
    // the looper check in onAdLoaded allows, while waterfall passes read them on the main thread.
    adapters = Collections.synchronizedMap(new HashMap<String, T>(lineItemFinalCount));
    cachedAdapters = Collections.synchronizedMap(new HashMap<String, T>(lineItemFinalCount));

    // The handler starts paused, so nothing runs until requestLoad or a header-bid outcome resumes
    // it.
    handler = new WaterfallHandler(this, Looper.getMainLooper());

    startedLineItems = new ArrayList<String>();
    failedLineItems = new ArrayList<String>();
    timedOutLineItems = new ArrayList<String>();
    headerBidStarted = new ArrayList<String>();
    pendingHeaderBids = new ArrayList<String>();
    lineItemErrors = new ArrayList<AdError>();

    LogUtil.d(logTag, "Init Mediator");
  }

  /**
   * Removes the pending header-bid timeout and pauses the handler, dropping queued waterfall
   * passes and per-line-item timeouts. The finished flag means later loads by other adapters never
   * trigger a second success. Win and loss notices go out before the listener hears of the
   * success.
   */
  public void notifyLoadSuccess(String loadedId) {
    handler.removeCallbacks(timeoutTask);

    WaterfallHandler.pause(handler);
    if (!finished) {
      finished = true;

      LineItem lineItem = adUnit.findLineItemById(loadedId);
      notifyHeaderBiddingResult(lineItem);
      if (listener != null) {
        listener.onAdLoaded(loadedId);
      } else if (fallbackListener != null) {
        fallbackListener.onAdLoaded(loadedId);
      }
      // Cleared so that a later requestLoad is accepted again.
      loading = false;

      // Log && Callback
      long milliseconds = System.currentTimeMillis() - startTime;
      LogUtil.d(logTag, "AdUnit Load Success SpentTime is " + milliseconds / 1000.0f + "s");
      if (lineItem != null) {
        LogUtil.d(logTag, "***** Notify AdUnit Load Success ***** LineItem: " + lineItem.description);
      }

      // Tracking.
      TorneRelAdsTracker.getInstance().trackAdUnitLoaded(adUnit, lineItem, milliseconds);
    }
  }

  /**
   * True once every line item is either failed or timed out; with an empty lineItems list it is
   * true at once, which makes runWaterfall report failure.
   */
  public boolean allLineItemsFailed() {
    for (LineItem item : lineItems) {
      String configId = item.configId;
      if (!failedLineItems.contains(configId) && !timedOutLineItems.contains(configId)) {
        // There are still some LineItem doesn't fail.
        return false;
      }
    }
    return true;
  }

  /**
   * Iterates over a copy of the synchronized map's values so that adapters added or removed
   * concurrently don't disturb the loop. Adapters parked in cachedAdapters are not counted, and
   * neither are those whose status reports a load timeout.
   */
  public int countLoadingAdapters() {
    int loadingCount = 0;
    Collection<T> adapterList = adapters.values();
    ArrayList<T> arrayList = new ArrayList<>(adapterList);
    for (int i = 0, arrayListSize = arrayList.size(); i < arrayListSize; i++) {
      T ad = arrayList.get(i);
      AdapterStatus status = ad.getStatus();
      if (status.isLoading() && !status.isLoadTimeout()) {
        loadingCount++;
      }
    }
    return loadingCount;
  }

  /**
   * Yields an empty string when the line item has no active adapter; cached adapters are not
   * consulted.
   */
  public final String requestIdOf(LineItem lineItem) {
    T adapter = adapters.get(lineItem.configId);
    return lineItemRequestId(adapter);
  }

  /**
   * Records a video-start tracking event with the adapter's scene id. It then forwards the
   * callback only when the listener implements the full-screen or rewarded interface; other
   * listener types get nothing.
   */
  @Override
  public void onAdReady(String configId) {
    // Log && Callback
    LineItem lineItem = adUnit.findLineItemById(configId);
    if (lineItem != null) {
      LogUtil.d(logTag, "onVideoStarted, LineItem: " + lineItem.description);
      T adapter = getAdapter(lineItem);
      TorneRelAdsTracker.getInstance().trackVideoStarted(InnerTrackItem.create().setLineItem(lineItem)
          .setLineItemRequestId(requestIdOf(lineItem)).setSceneId(adapter != null
              ? adapter.getSceneId() : null));
    }

    if (listener instanceof FullScreenListener) {
      ((FullScreenListener) listener).onAdReady(configId);
    } else if (listener instanceof RewardedVideoListener) {
      ((RewardedVideoListener) listener).onAdReady(configId);
    }
  }

  /**
   * Records a video-completed tracking event, then forwards the expiry to a full-screen or
   * rewarded listener only.
   */
  @Override
  public void onAdExpired(String configId) {
    // Log && Callback
    LineItem lineItem = adUnit.findLineItemById(configId);
    if (lineItem != null) {
      LogUtil.d(logTag, "onVideoCompleted, LineItem: " + lineItem.description);
      T adapter = getAdapter(lineItem);
      TorneRelAdsTracker.getInstance().trackVideoCompleted(InnerTrackItem.create().setLineItem(lineItem)
          .setLineItemRequestId(requestIdOf(lineItem)).setSceneId(adapter != null
              ? adapter.getSceneId() : null));
    }
    if (listener instanceof FullScreenListener) {
      ((FullScreenListener) listener).onAdExpired(configId);
    } else if (listener instanceof RewardedVideoListener) {
      ((RewardedVideoListener) listener).onAdExpired(configId);
    }
  }

  /**
   * The elapsed provider decides whether the cached or the active adapter produced this feed.
   * Shown time is the feed's shown timestamp minus its refresh timestamp, both looked up by the
   * feed's origin data; e.g. refresh 10000 and shown 12500 give 2500 ms.
   */
  @Override
  public void onFeedAdded(final String configId, @Nullable Feed feed) {
    T adapter = pickAdapter(configId, new FeedScoreComparator<>(this, feed));
    long shownTime = 0;
    if (adapter != null) {
      AdapterStatus adapterStatus = adapter.getStatus();
      Object originData = feed != null ? feed.getOriginData() : null;
      Long refreshTime = null;
      Long feedShownTime = null;
      if (originData != null) {
        // The status map lookups are wrapped so that any exception or error leaves both times
        // null, which yields a shown time of 0.
        try {
          refreshTime = adapterStatus.feedRefreshTimes.get(originData);
          feedShownTime = adapterStatus.feedShownTimes.get(originData);
        } catch (Exception | Error e) {
          e.printStackTrace();
        }
      }
      // Zero is kept unless both timestamps exist, the refresh time is positive and the show came
      // strictly after it.
      if (refreshTime != null && feedShownTime != null && refreshTime > 0 && feedShownTime > refreshTime) {
        shownTime = feedShownTime - refreshTime;
      }
    }
    float the = shownTime / 1000.0f;
    LogUtil.d(logTag, "Show SpentTime is " + the + "s");
    notifyAdShown(configId, feed != null ? feed.getSceneId() : null, feed,
        shownTime);
  }

  /**
   * A skip is tracked as a failed reward, and only a rewarded listener is told.
   */
  @Override
  public void onVideoSkipped(final String configId) {
    // Log && Callback
    LineItem lineItem = adUnit.findLineItemById(configId);
    if (lineItem != null) {
      LogUtil.d(logTag, "onRewardFailed, LineItem: " + lineItem.description);
      TorneRelAdsTracker.getInstance().trackRewardFailed(InnerTrackItem.create().setLineItem(lineItem)
          .setLineItemRequestId(requestIdOf(lineItem)));
    }
    if (listener instanceof RewardedVideoListener) {
      ((RewardedVideoListener) listener).onVideoSkipped(configId);
    }
  }

  /**
   * Passes the stored timestamp for this feed's origin data as the start time, so notifyAdClosed
   * can measure how long the feed stayed on screen.
   */
  @Override
  public void onFeedRemoved(String configId, @Nullable Feed feed) {
    T adapter = pickAdapter(configId, new WeightComparator<>(this));
    notifyAdClosed(configId, adapter, feed, adapter != null ? adapter.getStatus().getTimeOf(feed != null ? feed.getOriginData() : null) : 0);
  }

  @Override
  public void onHeaderBiddingFailed(String adUnitId, AdError error) {
    // Removed before onLoadFailed runs, so when the last outstanding bid fails the pending list is
    // already empty and the paused waterfall gets resumed.
    pendingHeaderBids.remove(adUnitId);
    onLoadFailed(adUnitId, error, true);
  }

  @Override
  public void requestLoad() {
    // A call made while a load is running is only logged; otherwise every per-load list, flag and
    // counter is reset and the clock restarts.
    if (!loading) {
      LogUtil.d(logTag, "Start Mediator, " + adUnit.loadMode);
      loading = true;
      startedLineItems.clear();
      waterfallStarted = false;
      finished = false;
      failedLineItems.clear();
      timedOutLineItems.clear();
      headerBidStarted.clear();
      pendingHeaderBids.clear();
      pendingHeaderBidCount = 0;
      lineItemErrors.clear();
      startTime = System.currentTimeMillis();

      // Weighted draw without replacement: each round picks one remaining line item with
      // probability ratio divided by the remaining total, and appends it to the final order.
      if (adUnit.loadMode.getMode() == LoadMode.Mode.SHUFFLE) {
        // Weighted random order by ratio

        List<LineItem> temps = new ArrayList<LineItem>(lineItems);
        List<LineItem> finalList = new ArrayList<LineItem>();
        int lineItemListCount = temps.size();
        // Random fill
        for (int i = 0; i < lineItemListCount; i++) {
          LineItem randomFillItem = null;
          if (temps.size() == 1) {
            randomFillItem = temps.get(0);
          } else {
            // Example: ratios 2, 3 and 5 sum to 10, so the draw lies in 1..10.
            int maxRatioSum = 0;
            for (LineItem temp : temps) {
              maxRatioSum += temp.ratio;
            }

            if (maxRatioSum != 0) {
              int randomIndex = new Random().nextInt(maxRatioSum) + 1;

              int itemWeightSize = temps.size();
              // Running totals for that example are 2, 5 and 10: a draw of 1 or 2 picks the first
              // item, 3 to 5 the second, and anything above 5 the last.
              int[] itemsRatioSum = new int[itemWeightSize];
              for (int j = 0; j < itemWeightSize; j++) {
                // Sum
                int ratioSum = 0;
                for (int k = 0; k <= j; k++) {
                  ratioSum += temps.get(k).ratio;
                }
                itemsRatioSum[j] = ratioSum;
              }

              int finalIndex = -1;

              for (int j = 0; j < itemWeightSize; j++) {
                if (j == 0) {
                  // x <= itemsRatio[0]
                  if (randomIndex <= itemsRatioSum[j]) {
                    finalIndex = j;
                    break;
                  }
                } else if (j == itemWeightSize - 1) {
                  // x > itemRatioSum[itemWeightSize - 2]
                  finalIndex = j;
                  break;
                } else {
                  // x > itemRatioSum[i-1] && x <= itemRatioSum[i]
                  int minValue = itemsRatioSum[j - 1];
                  int maxValue = itemsRatioSum[j];
                  if (randomIndex > minValue && randomIndex <= maxValue) {
                    finalIndex = j;
                    break;
                  }
                }


              }

              randomFillItem = temps.get(finalIndex);
            } else {
              // When every remaining ratio is zero the draw is skipped and the remaining items are
              // taken in list order.
              randomFillItem = temps.get(0);
            }
          }
          finalList.add(randomFillItem);
          // Removing the pick makes the next round draw only among the items not yet placed.
          temps.remove(randomFillItem);
        }
        synchronized (lock) {
          /* Don't sort, only shuffle. */
          lineItems = finalList;
        }
      } else {
        synchronized (lock) {
          // Shuffling before the stable Collections.sort leaves line items that compare equal in
          // random relative order, so ties don't always favour the same line item.
          Collections.shuffle(lineItems);
          Collections.sort(lineItems);
        }
      }

      logLineItems();

      // Shuffle mode and AutoLoader skip the header-bid phase; in shuffle mode bidding line items
      // bid from inside runWaterfall instead.
      if (adUnit.loadMode.getMode() == LoadMode.Mode.SHUFFLE) {
        LogUtil.d(logTag, "Shuffle Mode, Directly Start Waterfall");
        WaterfallHandler.resume(handler);
      } else if (this instanceof AutoLoader) {
        LogUtil.d(logTag, "CL Mode, Directly Start Waterfall");
        WaterfallHandler.resume(handler);
      } else {
        boolean hasHeaderBid = false;

        Context context = TorneRelAds.getDefault().getContext();
        // With no network no bids are attempted, hasHeaderBid stays false and the waterfall starts
        // at once, where it can report a network error.
        boolean noMobileNetwork = !DeviceUtils.isNetworkAvailable(context);
        if (noMobileNetwork) {
          LogUtil.d(logTag, "HeaderBidding Network Error");
        } else {
          for (LineItem lineItem : lineItems) {
            if (lineItem.headerBidding) {
              LogUtil.d(logTag, "LineItem Is HeaderBidding: " + lineItem.description);
              prepareAdapter(lineItem);
              boolean hasHB = startHeaderBidding(lineItem);
              hasHeaderBid = hasHeaderBid || hasHB;
              // Refreshed after each bid attempt, so it ends equal to the number of bids actually
              // accepted.
              pendingHeaderBidCount = pendingHeaderBids.size();
            }
          }
        }

        if (hasHeaderBid) {
          // There is headerBidding lineItem.
          int headerBiddingTimeout = adUnit.headerBiddingTimeout;
          LogUtil.d(logTag, "Has LineItem Do Header Bidding, Wait Bidding RequestTimeOut: " + headerBiddingTimeout + "ms");
          // The handler stays paused until this task fires or a bid outcome resumes it first.
          handler.postDelayed(timeoutTask, headerBiddingTimeout);
        } else {
          LogUtil.d(logTag, "No LineItem Do Header Bidding, Directly Start Waterfall");
          WaterfallHandler.resume(handler);
        }
      }
    } else {
      LogUtil.d(logTag, "Mediator Is Loading");
    }
  }

  @Override
  public T getReadyAd() {
    // Scans in current order and, for each line item, prefers a ready cached adapter over a ready
    // active one; returns null when nothing is ready.
    synchronized (lock) {
      for (LineItem lineItem : lineItems) {
        T cached = cachedAdapters.get(lineItem.configId);
        if (cached != null && cached.innerIsReady()) {
          return cached;
        } else {
          T o = adapters.get(lineItem.configId);
          if (o != null && o.innerIsReady()) {
            return o;
          }
        }
      }
      return null;
    }
  }

  /**
   * Chooses between the cached and the active adapter for one configId. The one whose provider
   * timestamp is closest to now wins, and a missing adapter counts as elapsed = now. Example: now
   * 1000, cached 900 and active 500 give 100 against 500, so the cached one wins. Ties go to the
   * active adapter, and null comes back when neither exists.
   */
  public final T pickAdapter(String configId, ElapsedProvider<T> provider) {
    long now = System.currentTimeMillis();
    T cached = cachedAdapters.get(configId);
    long cachedElapsed = cached != null ? now - provider.elapsedOf(cached) : now;
    T using = adapters.get(configId);
    long usingElapsed = using != null ? now - provider.elapsedOf(using) : now;
    // Choose one from cachedAdapters & adapters
    return cachedElapsed < usingElapsed ? cached : using;
  }

  public String lineItemRequestId(T adapter) {
    // Empty string when no adapter exists, so tracking calls never receive null.
    return (adapter != null ? adapter.getLineItemRequestId() : "");
  }

  /**
   * For each line item, in current order, tests the cached entry and then the active one. The
   * filter is called with null for missing entries, so it has to handle null.
   */
  public final List<T> filterAdapters(@NonNull AdFilter<T> filter) {
    List<T> result = new ArrayList<T>();
    synchronized (lock) {
      for (LineItem lineItem : lineItems) {
        T cached = cachedAdapters.get(lineItem.configId);
        if (filter.accepts(cached)) {
          result.add(cached);
        }

        T o = adapters.get(lineItem.configId);
        if (filter.accepts(o)) {
          result.add(o);
        }
      }
    }
    return result;
  }

  /**
   * Reports the failure with an empty configId, after marking the error as unit-level and
   * attaching every per-line-item error collected during this load plus the time spent.
   */
  public void notifyLoadFailed(AdError adError) {
    handler.removeCallbacks(timeoutTask);
    WaterfallHandler.pause(handler);
    if (!finished) {
      finished = true;

      adError.setIsAdUnitLevelError(true, adUnit).setLineItemErrorList(lineItemErrors);
      long milliseconds = System.currentTimeMillis() - startTime;
      adError.setAdUnitFailedSpentTime(milliseconds);
      if (listener != null) {
        listener.onAdFailedToLoad("", adError);
      } else if (fallbackListener != null) {
        fallbackListener.onAdFailedToLoad("", adError);
      }
      loading = false;

      // Tracking.
      TorneRelAdsTracker.getInstance().trackAdUnitFailedToLoad(adUnit, adError);
    }
  }

  /**
   * Takes the adapter out of the active map so createOrGetAdapter will build a fresh one. It is
   * kept in cachedAdapters only when its max load time was reached, because it may still finish
   * loading later.
   */
  public final void removeStaleAdapter(T adapter, LineItem lineItem) {
    adapters.remove(lineItem.configId);
    if (adapter.getStatus().maxLoadTimeReached) {
      LogUtil.d(logTag, "Cache TimeOutAfterMaxLoadTime LineItem, It May Loaded In Future: " + lineItem.description);
      cachedAdapters.put(lineItem.configId, adapter);
    }

    // Store the refresh interval for BannerAd
    if (adapter instanceof BannerAdapter) {
      // Saved so that a replacement banner adapter for the same line item starts with the same
      // refresh interval.
      refreshIntervals.put(lineItem.configId, ((BannerAdapter) adapter).getRefreshInterval());
    }
  }

  /**
   * Queues a 4097 timeout message carrying the line item. Its delay is requestTimeOut, plus
   * headerBiddingTimeOut when requested and the line item bids; e.g. 5000 + 2000 gives 7000 ms.
   * pause() removes all such messages.
   */
  public final void scheduleTimeout(LineItem lineItem, boolean needAddHeaderBiddingTimeout) {
    Message msg = new Message();
    msg.what = 4097;
    msg.obj = lineItem;

    if (needAddHeaderBiddingTimeout) {
      handler.sendMessageDelayed(msg, lineItem.headerBidding ? lineItem.requestTimeOut + lineItem.headerBiddingTimeOut : lineItem.requestTimeOut);
    } else {
      handler.sendMessageDelayed(msg, lineItem.requestTimeOut);
    }
  }

  /**
   * Attaches the line item to the error and tracks it when the id is known. It always adds the id
   * to failedLineItems, even when no load is running.
   */
  public final void onLoadFailed(String failedId, AdError adError, boolean isHeaderBidding) {
    LineItem lineItem = adUnit.findLineItemById(failedId);
    if (lineItem != null) {
      adError.setLineItem(lineItem);

      if (!finished) {
        LogUtil.e(logTag, "LineItem FailedToLoad, Error is:\n" + adError);
      }

      // Tracking.
      TorneRelAdsTracker.getInstance().trackAdFailedToLoad(InnerTrackItem.create().setLineItem(lineItem)
          .setLineItemRequestId(requestIdOf(lineItem)).setAdError(adError));
    }

    // Error
    failedLineItems.add(failedId);
    // Errors are collected only during an active load, so notifyLoadFailed reports just this
    // load's failures.
    if (loading) {
      lineItemErrors.add(adError);
      if (isHeaderBidding) {
        LogUtil.d(logTag, "isHeaderBidding LineItem Failed");
        // A bid failure resumes the waterfall only when it was the last outstanding bid and the
        // handler is still paused; a normal failure kicks a pass so the next line item can start.
        if (pendingHeaderBids.isEmpty()) {
          LogUtil.d(logTag, "mHeaderBiddingMedList Is Empty");
          if (handler.paused) {
            LogUtil.d(logTag, "All HeaderBidding Finish, Start Normal Waterfall");
            WaterfallHandler.resume(handler);
          }
        }
      } else {
        WaterfallHandler.kick(handler);
      }
    }
  }

  @Override
  public void onAdClicked(String configId) {
    notifyAdClicked(configId, null);
  }

  @Override
  public void onAdClosed(String configId) {
    // Uses the adapter's recorded show timestamp as the start time for the close duration.
    T adapter = pickAdapter(configId, new WeightComparator<>(this));
    notifyAdClosed(configId, adapter, null, adapter != null ? adapter.getStatus().shownTime : 0);
  }

  @Override
  public void onAdFailedToLoad(String failedId, AdError adError) {
    onLoadFailed(failedId, adError, false);
  }

  @Override
  public void onAdLoaded(final String succeedId) {
    // Clearing the timeout mark stops allLineItemsFailed from counting a line item that loaded
    // after its timeout.
    timedOutLineItems.remove(succeedId);

    T adapter = pickAdapter(succeedId, new PriorityComparator<>(this));
    long loadDuration = 0;
    if (adapter != null) {
      loadDuration = adapter.getStatus().getLoadDuration();
    }

    LineItem lineItem = adUnit.findLineItemById(succeedId);
    if (lineItem != null) {
      // A line item with an updated eCPM triggers a re-sort outside shuffle mode. A copy is sorted
      // and the reference swapped, so a loop already walking the old list isn't disturbed.
      if (lineItem.updatedEcpm > 0 && adUnit.loadMode.getMode() != LoadMode.Mode.SHUFFLE) {
        LogUtil.d(logTag, "LineItem has updated eCPM: " + lineItem.updatedEcpm);
        synchronized (lock) {
          List<LineItem> sorted = new ArrayList<LineItem>(lineItems);
          Collections.shuffle(sorted);
          Collections.sort(sorted);
          lineItems = sorted;
        }
        logLineItems();
      }
      // Log && Callback
      if (!finished) {
        LogUtil.d(logTag, "LineItem Load Success: " + lineItem.description);
      }

      // Tracking.
      TorneRelAdsTracker.getInstance().trackAdLoaded(InnerTrackItem.create().setLineItem(lineItem)
          .setLineItemRequestId(requestIdOf(lineItem)).setAdUnitRequestId(adUnitRequestIdOf(adapters.get(lineItem.configId)))
          .setDuration(loadDuration).setAdContentInfo(adapter != null ? ((BaseAd2) adapter).getAdContentInfo()
              : new AdContentInfo()));
    }


    if (!finished) {
      LogUtil.d(logTag, "Load Success SpentTime is " + loadDuration / 1000.0f + "s");
    }

    if (loading) {
      // On the main thread the pass runs immediately; from any other thread it is posted through
      // kick, which does nothing while the handler is paused.
      if (Looper.myLooper() == Looper.getMainLooper()) {
        runWaterfall();
      } else {
        WaterfallHandler.kick(handler);
      }
    }
  }

  @Override
  public void onAdShown(String configId) {
    // Shown duration is the adapter's last show time minus its last refresh time, and 0 unless the
    // show came strictly after a positive refresh time.
    T adapter = pickAdapter(configId, new WeightComparator<>(this));

    long shownTime = 0;
    if (adapter != null) {
      AdapterStatus adapterStatus = adapter.getStatus();
      if (adapterStatus.lastRefreshTime > 0 && adapterStatus.shownTime > adapterStatus.lastRefreshTime) {
        shownTime = adapterStatus.shownTime - adapterStatus.lastRefreshTime;
      }
    }
    float the = shownTime / 1000.0f;
    LogUtil.d(logTag, "Show SpentTime is " + the + "s");
    notifyAdShown(configId, adapter != null ? adapter.getSceneId() : null, null, shownTime);
  }

  /**
   * shownTime is an epoch timestamp, not a duration: the closed duration is now minus it, cast to
   * int, and stays 0 when no timestamp was known.
   */
  public final void notifyAdClosed(final String configId, T adapter, Feed feed, long shownTime) {
    LineItem lineItem = adUnit.findLineItemById(configId);
    if (lineItem != null) {
      LogUtil.d(logTag, "onAdClosed, LineItem: " + lineItem.description);
      int duration = 0;
      if (shownTime > 0) {
        duration = (int) (System.currentTimeMillis() - shownTime);
        LogUtil.d(logTag, "close duration: " + duration + "ms");
      }

      AdContentInfo adContentInfo = adapter != null ? ((BaseAd2) adapter).getAdContentInfo() : new AdContentInfo();
      if (feed != null) {
        // For feeds, the feed's own origin data replaces the network ad in the content info sent
        // with the close event.
        adContentInfo.setNetworkAd(feed.getOriginData());
      }

      // Tracking.
      TorneRelAdsTracker.getInstance().trackAdClosed(InnerTrackItem.create().setLineItem(lineItem)
          .setLineItemRequestId(requestIdOf(lineItem)).setAdContentInfo(adContentInfo)
          .setDuration(duration));
    }
    if (listener != null) {
      listener.onAdClosed(configId);
    } else if (fallbackListener != null) {
      // Without a primary listener a close is reported to the fallback as a feed removal.
      fallbackListener.onFeedRemoved(configId, feed);
    }
  }

  /**
   * Besides tracking the show, updates the per-line-item preferences kept by ImpController, keyed
   * by lineItemId.
   */
  public void notifyAdShown(String configId, String sceneId, Feed feed, long shownTime) {
    LineItem lineItem = adUnit.findLineItemById(configId);
    if (lineItem != null) {
      LogUtil.d(logTag, "onAdShown, LineItem: " + lineItem.description);

      // Tracking.
      TorneRelAdsTracker.getInstance().trackAdShown(InnerTrackItem.create().setLineItem(lineItem)
          .setLineItemRequestId(requestIdOf(lineItem)).setSceneId(sceneId)
          .setDuration(shownTime).setFeedIndex(feed != null ? feed.getFeedIndex() : -1));

      // ICap Imp

      ImpController impController = ImpController.getInstance();
      // 触发 ImpController 展示广告记录

      if (lineItem.impCap.enabled) {
        // 找到对应的 Strategy, 根据 Strategy 判断是应该 Add 1 还是 清零 1
        CapStrategy strategy = CapStrategyProvider.getInstance().getStrategy(lineItem);
        if (strategy != null) {
          // With an impression cap enabled, the strategy decides whether the stored count restarts
          // at 1 or grows by one; e.g. a stored 4 becomes 5.
          if (strategy.needsReset(lineItem)) {
            impController.getImpPrefs().edit().putInt(lineItem.lineItemId, 1).apply();
            LogUtil.d("ImpController", lineItem.name + ": RecordImp, Need ClearCount, ImpCount: 1");
          } else {
            int impCount = impController.getImpPrefs().getInt(lineItem.lineItemId, 0)
                + 1;
            impController.getImpPrefs().edit().putInt(lineItem.lineItemId, impCount)
                .apply();
            LogUtil.d("ImpController",
                lineItem.name + ": RecordImp, ImpCount: " + impCount);
          }
        } else {
          LogUtil.d("ImpController", "Don't Has ICap");
        }
      }

      // 都触发 Pace
      impController.getPacePrefs().edit().putLong(lineItem.lineItemId, System.currentTimeMillis()).apply();
    }

    // Without a primary listener a show is reported to the fallback as a feed being added.
    if (listener != null) {
      listener.onAdShown(configId);
    } else if (fallbackListener != null) {
      fallbackListener.onFeedAdded(configId, feed);
    }
  }

  public boolean isLineItemReady(LineItem lineItem) {
    // Get Available Or Loading
    T cached = cachedAdapters.get(lineItem.configId);
    // A ready cached adapter counts first; otherwise only the active adapter is checked.
    if (cached != null && cached.innerIsReady()) {
      return true;
    } else {
      T adapter = getAdapter(lineItem);
      return adapter != null && adapter.innerIsReady();
    }
  }

  public String adUnitRequestIdOf(T adapter) {
    // Empty string when no adapter exists.
    return (adapter != null ? adapter.getAdUnitRequestId() : "");
  }

  // =============================================================
  // Load
  // =============================================================
  public void runWaterfall() {
    // Check if can get Ready LineItem
    String readyId = null;
    // Marks every ready line item as started, so the load phase below won't start it again. It
    // also remembers the earliest ready one in current order and counts how many are ready.
    int readyCount = 0;
    for (LineItem lineItem : lineItems) {
      if (isLineItemReady(lineItem)) {
        if (!startedLineItems.contains(lineItem.configId)) {
          startedLineItems.add(lineItem.configId);
        }

        if (readyId == null) {
          readyId = lineItem.configId;
        }

        readyCount++;
        LogUtil.d(logTag, "Find Ready LineItem: " + lineItem.description);
      }
    }
    // Under ECPM, e.g. ready at 1.5 while another line item loads at 2.0, no result is reported
    // yet. When that load ends or times out, a later pass reports whichever ready line item comes
    // first. With any other priority the pass goes on to start more loads.
    if (readyCount > 0) {
      // Find Ready
      if (priority == LoadMode.Priority.TIME) {
        notifyLoadSuccess(readyId);
        return;
      } else if (priority == LoadMode.Priority.ECPM) {
        LineItem readyLineItem = adUnit.findLineItemById(readyId);
        float readyLineItemEcpm = readyLineItem != null ? readyLineItem.getEcpm() : 0;
        boolean isLoadingLineItemEcpmLarger = false;
        for (LineItem lineItem : lineItems) {
          BaseAd adapter = adapters.get(lineItem.configId);
          if (adapter != null
              && adapter.getStatus().isLoading()
              && !adapter.getStatus().isLoadTimeout()
              && lineItem.getEcpm() > readyLineItemEcpm) {
            isLoadingLineItemEcpmLarger = true;
            break;
          }
        }
        if (!isLoadingLineItemEcpmLarger) {
          notifyLoadSuccess(readyId);
          return;
        }
      }
    }

    // check if all failed
    if (allLineItemsFailed()) {
      LogUtil.d(logTag, "All Failed");
      notifyLoadFailed(AdError.INTERNAL_ERROR().innerMessage("All LineItem Failed"));
      return;
    }

    Context context = TorneRelAds.getDefault().getContext();
    boolean noMobileNetwork = !DeviceUtils.isNetworkAvailable(context);
    // Offline with nothing still loading ends the unit with a network error; while something is
    // loading the pass continues.
    if (noMobileNetwork) {
      LogUtil.d(logTag, "Network Is Not Connected");
      if (countLoadingAdapters() == 0) {
        LogUtil.d(logTag, "Load Failed");
        notifyLoadFailed(AdError.NETWORK_ERROR().innerMessage("Network Error"));
        return;
      }
    }


    // Try to load some
    int newAdapters = parallelCount - countLoadingAdapters();
    for (LineItem i : lineItems) {
      if (newAdapters <= 0) {
        break;
      }

      // A line item is marked started before its attempt, so neither a failure nor a success lets
      // it restart within the same load.
      if (startedLineItems.contains(i.configId)) {
        continue;
      } else {
        startedLineItems.add(i.configId);
      }

      // Create adapter
      boolean isPass = false;
      prepareAdapter(i);
      AdLoadCallback.LoadResult<T> result = createOrGetAdapter(i);
      T adapter = result.ad;
      if (adapter != null) {
        // In shuffle mode bidding line items bid here instead of loading, and their timeout covers
        // both the bid and the request time.
        if (adUnit.loadMode.getMode() == LoadMode.Mode.SHUFFLE && i.headerBidding) {
          isPass = startHeaderBidding(i);
          if (isPass) {
            scheduleTimeout(i, true);
          }
        } else {
          // An adapter that refuses to load is marked failed directly, without an error being
          // recorded in lineItemErrors.
          if (adapter.innerLoadAd()) {
            // adapter can Load
            waterfallStarted = true;
            isPass = true;
            scheduleTimeout(i, false);

            LogUtil.d(logTag, "Start Load LineItem: " + i.description);
            // headerBidStarted is shared with startHeaderBidding as the set of line items already
            // tracked as requested, so each one gets one request event per load.
            if (!headerBidStarted.contains(i.configId)) {
              headerBidStarted.add(i.configId);

              // Tracking.
              TorneRelAdsTracker.getInstance().trackAdRequest(InnerTrackItem
                  .create().setLineItem(i)
                  .setLineItemRequestId(lineItemRequestId(adapter)).setAdUnitRequestId(adUnitRequestIdOf(adapter)));
            }
          } else {
            // cannot Load
            failedLineItems.add(i.configId);
            LogUtil.d(logTag, "Cannot Load LineItem: " + i.description);
          }
        }
      } else {
        // adapter cannot be created
        if (!failedLineItems.contains(i.configId)) {
          AdError error = result.error;
          onAdFailedToLoad(i.configId, error);
        }
      }
      // Only accepted loads or bids use up a slot, so refusals let the loop move on to further
      // line items.
      if (isPass) {
        newAdapters--;
      }
    }

    if (allLineItemsFailed()) {
      LogUtil.d(logTag, "All Failed");
      notifyLoadFailed(AdError.INTERNAL_ERROR().innerMessage("All LineItem Failed"));
      return;
    }

    // waterfallStarted is set only by a normal innerLoadAd start, so bids alone don't keep the
    // load alive once every line item has been started.
    if (startedLineItems.size() == lineItems.size() && !waterfallStarted) {
      // All line items started but none began a normal load
      notifyLoadFailed(AdError.INTERNAL_ERROR().innerMessage("No LineItem Started"));
    }
  }

  /**
   * Drops a cached adapter that never reached max load time and isn't ready, so it can't be picked
   * later.
   */
  public void prepareAdapter(LineItem lineItem) {
    // Clear
    T cached = cachedAdapters.get(lineItem.configId);
    if (cached != null && !cached.getStatus().maxLoadTimeReached) {
      if (!cached.innerIsReady()) {
        cachedAdapters.remove(lineItem.configId);
      }
    }

    // Reload
    if (!adUnit.active) {
      T adapter = getAdapter(lineItem);
      if (adapter != null && !adapter.innerIsReady()) {
        if (lineItem.headerBidding) {
          if (adapter.innerCanHeaderBidding()) {
            removeStaleAdapter(adapter, lineItem);
            LogUtil.d(logTag, "Header Bidding Can Load, Remove Old Adapter");
          }
        } else {
          if (adapter.innerCanLoad()) {
            removeStaleAdapter(adapter, lineItem);
            LogUtil.d(logTag, "Not Header Bidding And Can Load, Remove Old Adapter");
          }
        }
      }
    }
  }

  @NonNull
  public AdLoadCallback.LoadResult<T> createOrGetAdapter(LineItem lineItem) {
    // Reuses the active adapter when one exists. Otherwise the factory builds one and registers
    // this object as its ad or feed listener and bid listener, then stores it in adapters.
    AdLoadCallback.LoadResult<T> result = new AdLoadCallback.LoadResult<>();
    T adapter = getAdapter(lineItem);
    if (adapter == null) {
      result = adapterFactory.createAdapter(lineItem);
      T createAdapter = result.ad;
      if (createAdapter != null) {
        if (createAdapter instanceof FeedAdapter) {
          ((FeedAdapter) createAdapter).setFeedAdListener(this);
        } else {
          createAdapter.setAdListener(this);
        }
        if (createAdapter instanceof BannerAdapter) {
          // Restores the refresh interval saved by removeStaleAdapter for this line item, if any.
          if (refreshIntervals.containsKey(lineItem.configId)) {
            int refreshInterval = refreshIntervals.get(lineItem.configId);
            ((BannerAdapter) createAdapter).setRefreshInterval(refreshInterval);
          }
        }
        createAdapter.setHeaderBiddingListener(this);
        adapters.put(lineItem.configId, createAdapter);
      } else {
        // When the factory returns no adapter its error is logged and left in the result for the
        // caller.
        LogUtil.e(logTag, result.error.toString());
      }
    } else {
      result.ad = adapter;
    }

    return result;
  }

  // =============================================================
  // Getter
  // =============================================================
  public T getAdapter(LineItem lineItem) {
    // Only the active map is consulted; null when the line item has no active adapter.
    if (adapters.containsKey(lineItem.configId)) {
      return adapters.get(lineItem.configId);
    }
    return null;
  }

  /**
   * Prints the current order, framed by the load mode name and list size.
   */
  public void logLineItems() {
    String loadMode = adUnit.loadMode.getMode().getName();
    LogUtil.d(logTag, "===== " + loadMode + ", LineItem List (Size " + lineItems.size() + ") Is: =====");
    for (LineItem item : lineItems) {
      LogUtil.d(logTag, item.description);
    }
    LogUtil.d(logTag, "===== " + loadMode + ", LineItem List (Size " + lineItems.size() + ") End. =====");
  }

  /**
   * Sends win or loss notices to every bidding line item after a unit-level success; a null winner
   * sends nothing. Any exception or error in the process is caught and printed.
   */
  public void notifyHeaderBiddingResult(LineItem successLineItem) {
    LogUtil.d(logTag, "notifyHeaderBiddingWinOrLoss Start");
    if (successLineItem == null) {
      return;
    }

    try {
      double bidEcpm = 0.0;

      // Price to beat: when the winner bid, it is the eCPM of the next line item in current order,
      // or 0 if the winner is last; otherwise it is the winner's own eCPM. Example: order A (bid,
      // 3.0) then B (2.0) with A winning gives 2.0.
      int successLineItemIndex = lineItems.indexOf(successLineItem);
      if (successLineItem.headerBidding) {
        if (successLineItemIndex + 1 < lineItems.size()) {
          LineItem tmpLineItem = lineItems.get(successLineItemIndex + 1);
          if (tmpLineItem != null) {
            bidEcpm = tmpLineItem.getEcpm();
          }
        }
        // else bidEcpm is 0.
      } else {
        bidEcpm = successLineItem.getEcpm();
      }

      boolean winExecuted = false;
      for (LineItem lineItem : lineItems) {
        if (!lineItem.headerBidding) {
          continue;
        }
        // Bidders with no active adapter get one created here, so they also receive a notice.
        AdLoadCallback.LoadResult<T> result = createOrGetAdapter(lineItem);
        BaseAd adapter = result.ad;
        if (adapter == null) {
          continue;
        }
        // Bidders at or before the winner's position win if their bid or ad is ready. A
        // still-loading one wins only while no win has been sent yet. All other bidders receive a
        // loss carrying the winner's eCPM.
        if (lineItems.indexOf(lineItem) <= successLineItemIndex
            && (adapter.innerIsHeaderBiddingReady() ||
            adapter.innerIsReady() || (
            adapter.getStatus().isLoading() && !winExecuted
        ))) {
          LogUtil.d(logTag, "notifyHeaderBiddingWin: " + lineItem.describe());
          adapter.innerNotifyHeaderBiddingWin(BidWinNotice.Builder(BidWinNotice.WinType.BID)
              .setBeatPrice(bidEcpm).build());
          winExecuted = true;
        } else {
          LogUtil.d(logTag, "notifyHeaderBiddingLoss: " + lineItem.describe());
          adapter.innerNotifyHeaderBiddingLoss(BidLossNotice.Builder(BidLossNotice.LossType.BID)
              .setWinnerPrice(successLineItem.getEcpm()).build());
        }
      }
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
    LogUtil.d(logTag, "notifyHeaderBiddingWinOrLoss End");
  }

  /**
   * Without a primary listener a click is reported to the fallback as a feed change.
   */
  public final void notifyAdClicked(String adapterId, Feed feed) {
    // Log && Callback
    LineItem lineItem = adUnit.findLineItemById(adapterId);
    if (lineItem != null) {
      LogUtil.d(logTag, "onAdClicked, LineItem: " + lineItem.description);
    }
    if (listener != null) {
      listener.onAdClicked(adapterId);
    } else if (fallbackListener != null) {
      fallbackListener.onFeedChanged(adapterId, feed);
    }
  }

  @Override
  public void onBannerRefreshed(String adapterId) {
    // Log && Callback
    BaseAd adapter = adapters.get(adapterId);
    long skippedTime = 0;
    String sceneId = null;
    if (adapter != null) {
      AdapterStatus adapterStatus = adapter.getStatus();
      if (adapterStatus.shownTime > 0 && adapterStatus.lastRequestTime > adapterStatus.shownTime) {
        skippedTime = adapterStatus.lastRequestTime - adapterStatus.shownTime;
      }
      float the = skippedTime / 1000.0f;
      LogUtil.d(logTag, "Skipped SpentTime is " + the + "s");
      sceneId = adapter.getSceneId();
    }
    LineItem lineItem = adUnit.findLineItemById(adapterId);
    if (lineItem != null) {
      LogUtil.d(logTag, "onAdSkipped, LineItem: " + lineItem.description);
      // Tracking.
      TorneRelAdsTracker.getInstance().trackAdSkipped(InnerTrackItem
          .create().setLineItem(lineItem)
          .setLineItemRequestId(requestIdOf(lineItem)).setSceneId(sceneId).setDuration(skippedTime));
    }
    // Forwarded only with a primary listener, which is cast to BannerListener, so banner units
    // need a listener of that type.
    if (listener != null) {
      ((BannerListener) listener).onBannerRefreshed(adapterId);
    }
  }

  @Override
  public void onFeedChanged(String configId, @Nullable Feed feed) {
    // Feed changes are treated as clicks.
    notifyAdClicked(configId, feed);
  }

  @Override
  public void onRewardEarned(String configId, RewardedVideoAd.RewardItem rewardItem) {
    // Log && Callback
    LineItem lineItem = adUnit.findLineItemById(configId);
    // Tracks the reward, then passes the reward item to the listener only when it is a rewarded
    // listener.
    if (lineItem != null) {
      LogUtil.d(logTag, "onRewarded, LineItem: " + lineItem.description);
      TorneRelAdsTracker.getInstance().trackRewarded(InnerTrackItem.create().setLineItem(lineItem)
          .setLineItemRequestId(requestIdOf(lineItem)));
    }
    if (listener instanceof RewardedVideoListener) {
      ((RewardedVideoListener) listener).onRewardEarned(configId, rewardItem);
    }
  }

  @Override
  public void onHeaderBiddingResponse(String adUnitId, HeaderBiddingResponse response) {
    // Writes the bid price into the line item's ecpm and description, so the sorts below and later
    // eCPM comparisons use the bid value.
    float ecpm = (float) response.getECPM();
    // 1. Get LineItem From adUnitId
    LineItem lineItem = adUnit.findLineItemById(adUnitId);
    lineItem.ecpm = ecpm;
    lineItem.ecpmString = String.valueOf(ecpm);

    lineItem.buildDescription();

    // 2. View HeaderBiddingLoadTime
    LogUtil.d(logTag, "HeaderBiddingSuccess, eCPM: " + ecpm + ", LineItem: " + lineItem.describe());
    BaseAd adapter = adapters.get(adUnitId);
    if (adapter != null) {
      AdapterStatus status = adapter.getStatus();
      // Logs the bid round-trip as the adapter's last check time minus its last impression time.
      float the = (status.lastCheckTime - status.lastImpressionTime) / 1000.0f;
      LogUtil.d(logTag, "HeaderBidding Success SpentTime is " + the + "s");
    }

    // 3. Sort According To eCPM, Then Start Loading Normal Waterfall
    if (adUnit.loadMode.getMode() != LoadMode.Mode.SHUFFLE) {
      LogUtil.d(logTag, "Not Shuffle Mode, Sort LineItemList");
      synchronized (lock) {
        Collections.sort(lineItems);
      }
      String loadMode = adUnit.loadMode.getMode().getName();
      LogUtil.d(logTag, "===== " + loadMode + ", BidSuccess Sorted LineItem List Is: =====");
      for (LineItem item : lineItems) {
        LogUtil.d(logTag, item.description);
      }
      LogUtil.d(logTag, "===== " + loadMode + ", BidSuccess Sorted LineItem List End. =====");
      pendingHeaderBids.remove(adUnitId);
      if (pendingHeaderBids.isEmpty()) {
        if (loading) {
          LogUtil.d(logTag, "All HeaderBidding Finish, Do Normal Waterfall");
          if (handler.paused) {
            WaterfallHandler.resume(handler);
          } else {
            WaterfallHandler.kick(handler);
          }
        }
      }
    } else {
      LogUtil.d(logTag, "Shuffle Mode, Don't Sort LineItemList");
    }
  }

  /**
   * Returns true only when the adapter accepted the bid, in which case its id joins
   * pendingHeaderBids. A refusal marks the line item failed; a creation failure goes through
   * onHeaderBiddingFailed.
   */
  public final boolean startHeaderBidding(LineItem lineItem) {
    AdLoadCallback.LoadResult<T> result = createOrGetAdapter(lineItem);
    T adapter = result.ad;
    if (adapter != null) {
      if (adapter.innerHeaderBidding()) {
        LogUtil.d(logTag, "Start HeaderBidding LineItem: " + lineItem.description);
        if (!headerBidStarted.contains(lineItem.configId)) {
          headerBidStarted.add(lineItem.configId);
          // Tracking.
          TorneRelAdsTracker.getInstance().trackAdRequest(InnerTrackItem
              .create().setLineItem(lineItem)
              .setLineItemRequestId(lineItemRequestId(adapter)).setAdUnitRequestId(adUnitRequestIdOf(adapter)));
        }
        pendingHeaderBids.add(lineItem.configId);
        return true;
      } else {
        failedLineItems.add(lineItem.configId);
        LogUtil.d(logTag, "Cannot HeaderBidding LineItem: " + lineItem.description);
      }
    } else {
      AdError error = result.error;
      onHeaderBiddingFailed(lineItem.configId, error);
    }
    return false;
  }

  /**
   * Called by filterAdapters with null whenever a map holds no adapter for a line item.
   */
  public interface AdFilter<T> {
    boolean accepts(T ad);
  }

  /**
   * Supplies a timestamp per adapter; pickAdapter favours the adapter whose timestamp is nearest
   * to now.
   */
  public interface ElapsedProvider<T> {
    long elapsedOf(T ad);
  }

  /**
   * Keeps only a weak reference, so queued messages don't keep the Mediator alive; once it is
   * collected, messages are ignored.
   */
  public static class WaterfallHandler extends Handler {

    public WeakReference<Mediator> mediatorRef;

    /**
     * Starts paused, so no message is acted on until resume() is called.
     */
    public boolean paused = true;

    public WaterfallHandler(Mediator c, Looper l) {
      super(l);
      mediatorRef = new WeakReference<Mediator>(c);
    }

    /**
     * Clears paused and posts one waterfall pass.
     */
    public static void resume(WaterfallHandler handler) {
      handler.paused = false;
      handler.sendEmptyMessage(4096);
    }

    /**
     * Drops queued waterfall passes and per-line-item timeouts; the delayed header-bid timeoutTask
     * is a Runnable and has to be removed separately, as the notify methods do.
     */
    public static void pause(WaterfallHandler handler) {
      handler.paused = true;
      handler.removeMessages(4096);
      handler.removeMessages(4097);
    }

    /**
     * While running, removes any queued pass before posting, so several kicks before the next pass
     * collapse into one.
     */
    public static void kick(WaterfallHandler handler) {
      if (!handler.paused) {
        handler.removeMessages(4096);
        handler.sendEmptyMessage(4096);
      }
    }

    @Override
    public void handleMessage(Message msg) {
      // Messages that arrive while paused, including timeouts posted earlier, are discarded.
      if (paused) {
        return;
      }

      Mediator mediator = mediatorRef.get();
      if (mediator == null) {
        return;
      }

      switch (msg.what) {
        case 4096: {
          mediator.runWaterfall();
          break;
        }
        case 4097: {
          // A timed-out line item that still isn't ready is marked timed out, which
          // allLineItemsFailed counts as a failure. A new pass then runs to start replacements or
          // end the load.
          LineItem lineItem = (LineItem) msg.obj;
          BaseAd adapter = mediator.getAdapter(lineItem);
          if (!adapter.innerIsReady()) {
            mediator.timedOutLineItems.add(lineItem.configId);
          }
          // The timeout is logged only when the line item had not already failed.
          if (!mediator.failedLineItems.contains(lineItem.configId)) {
            LogUtil.e(mediator.logTag, "Load TimeOut, LineItem: " + lineItem.description);
          }
          mediator.runWaterfall();
          break;
        }
      }
    }
  }
}

/*
 * Adapts a splash ad network to the shared ad pipeline. The constructor installs a
 * SplashAdListener that routes each network callback into a notify method. Those methods log,
 * report to TorneRelAdsTracker and forward to the inner listener keyed by the line item's
 * configId. Per-load flags make shown, click, skip and close report once, and notifyAdLoaded
 * clears them so each new load reports afresh. Impressions are tracked when innerGetAdView first
 * yields a non-null view, and click and close durations are measured from the status shownTime.
 */
package ad.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.SplashAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.InnerTrackItem;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.contentinfo.SplashData;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.internal.impression.ImpressionTracker;
import com.tornerel.ads.core.internal.impression.SimpleImpressionInterface;

import app.listener.BannerListener;
import app.log.LogMessages;

public abstract class SplashAdapter extends BaseAd2 {
  public ViewGroup container;
  /**
   * Set once a view has been handed to the impression tracker; reset on each load so at most one
   * tracker is attached per load.
   */
  public boolean impressionRecorded;

  public boolean shownReported;
  public boolean clickReported;
  public boolean skipReported;
  public boolean closeReported;

  public SplashAdapter(Context context, ILineItem lineItem) {
    super(context, lineItem);

    // Subclasses drive the flow by calling these listener methods; each maps one-to-one onto a
    // notify method, and getListener returns this same instance.
    this.mAdListener = new SplashAdListener() {
      @Override
      public void onAdClicked() {
        notifyAdClicked();
      }

      @Override
      public void onAdClosed() {
        notifyAdClosed();
      }

      @Override
      public void onAdFailedToLoad(AdError error) {
        notifyAdLoadFailed(error);
      }

      @Override
      public void onAdLoaded() {
        notifyAdLoaded();
      }

      @Override
      public void onAdShown() {
        notifyAdShown();
      }

      @Override
      public void onAdSkipped() {
        notifySkipped();
      }
    };
  }

  private void notifySkipped() {
    if (!skipReported) {
      skipReported = true;
      LogUtil.d(TAG, "# Ad Skipped");
      // The skip moment is stored into lastRequestTime, so the elapsed time below runs from
      // shownTime to the skip.
      getStatus().lastRequestTime = System.currentTimeMillis();
      // time from show to skip, 0 when unknown
      AdapterStatus status = getStatus();
      long spentMillis = 0L;
      // Zero is kept when the ad was never shown or the clock did not advance; e.g. shownTime 1000
      // and a skip at 4500 give 3500 ms, logged as 3.5s.
      if (status.shownTime > 0L && status.lastRequestTime > status.shownTime) {
        spentMillis = status.lastRequestTime - status.shownTime;
      }
      float spentTime = spentMillis / 1000.0f;
      LogUtil.d(TAG, "# Ad Skipped SpentTime is " + spentTime + "s");

      // The first skip is forwarded to the inner listener as a banner refresh for this configId;
      // repeated skips only log.
      if (mInnerAdListener != null) {
        ((BannerListener) mInnerAdListener).onBannerRefreshed(mLineItem.configId);
      }
    } else {
      LogUtil.d(TAG, "# Ad Skipped again");
    }
  }

  @Deprecated
  public int getWidth() {
    return ScreenUtil.getScreenWidth(mContext);
  }

  @Deprecated
  public int getHeight() {
    return ScreenUtil.getScreenHeight(mContext);
  }

  @Deprecated
  public View getBottomArea() {
    return null;
  }

  public ViewGroup getContainer() {
    return container;
  }

  public void setContainer(ViewGroup contentView) {
    this.container = contentView;
  }

  /**
   * Never returns null: a null or throwing getSplashData falls back to an empty SplashData, and a
   * failure attaching the network ad leaves the data without it rather than aborting the tracking
   * call.
   */
  public SplashData buildSplashData() {
    SplashData data;
    try {
      data = getSplashData();
      if (data == null) {
        data = new SplashData();
      }
    } catch (Error | Exception exception) {
      data = new SplashData();
    }
    try {
      data.setNetworkAd(getNetworkAd());
    } catch (Error | Exception ignored) {

    }
    return data;
  }

  public SplashData getSplashData() {
    return new SplashData();
  }

  public abstract View getAdView();

  /**
   * The finally block runs impression tracking even when getAdView throws; then adView is null and
   * nothing is tracked, so a later successful call can still start tracking.
   */
  public View innerGetAdView() {
    View adView = null;
    try {
      adView = getAdView();
    } catch (Error | Exception error) {
      error.printStackTrace();
    } finally {
      trackImpression(adView);
    }
    return adView;
  }

  private void trackImpression(View adView) {
    // The flag is set before tracking starts, so repeated calls during the same load do not attach
    // a second tracker.
    if (!impressionRecorded && adView != null) {

      impressionRecorded = true;
      final ImpressionTracker tracker = new ImpressionTracker(mContext);
      tracker.setIsInnerAdapter(true);
      tracker.track(adView, new SimpleImpressionInterface() {
        @Override
        public void recordImpression(View view) {
          // The tracker is released on its first recorded impression, so the call-show event is
          // reported once per tracker.
          tracker.destroy();

          setCallShow();

          TorneRelAdsTracker.getInstance().trackAdCallShow(
              InnerTrackItem.create()
                  .setLineItem(mLineItem)
                  .setLineItemRequestId(getLineItemRequestId())
                  .setSceneId(mSceneId)
                  .setAdContentInfo(buildSplashData())
          );

        }
      });
    }
  }

  @Override
  public SplashAdListener getListener() {
    return (SplashAdListener) mAdListener;
  }

  @Override
  public int getMaxLoadTime() {
    return 10;
  }

  @Override
  public void notifyAdLoadFailed(AdError error) {
    super.notifyAdLoadFailed(error);
    if (mInnerAdListener != null) {
      mInnerAdListener.onAdFailedToLoad(mLineItem.configId, error);
    }
  }

  @Override
  public void notifyAdShown() {
    super.notifyAdShown();
    if (!shownReported) {
      shownReported = true;
      LogUtil.d(TAG, "# Ad Shown");
      setShow();

      setConsumed();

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
    if (!clickReported) {
      clickReported = true;
      LogUtil.d(TAG, "# Ad Clicked");

      // Duration stays 0 when shownTime was never set; otherwise it is milliseconds since shown,
      // e.g. shown at 2000 and clicked at 5200 gives 3200.
      int duration = 0;
      if (getStatus().shownTime > 0) {
        duration = (int) (System.currentTimeMillis() - getStatus().shownTime);
        LogMessages.logDebugWithTag("click duration: ", duration, "ms", TAG);
      }

      TorneRelAdsTracker.getInstance().trackAdClicked(
          InnerTrackItem.create()
              .setLineItem(mLineItem)
              .setLineItemRequestId(getLineItemRequestId())
              .setSceneId(mSceneId)
              .setAdContentInfo(buildSplashData())
              .setDuration(duration)
      );
    } else {
      LogUtil.d(TAG, "# Ad Clicked Again");
    }

    // Unlike the tracker report above, the inner listener hears about every click, repeats
    // included.
    if (mInnerAdListener != null) {
      mInnerAdListener.onAdClicked(mLineItem.configId);
    }
  }

  @Override
  public void notifyAdClosed() {
    super.notifyAdClosed();
    if (!closeReported) {
      closeReported = true;
      LogUtil.d(TAG, "# Ad Closed");
      // The close duration is only logged; unlike the click duration it is not sent to the
      // tracker.
      if (getStatus().shownTime > 0) {
        int duration = (int) (System.currentTimeMillis() - getStatus().shownTime);
        LogMessages.logDebugWithTag("close duration: ", duration, "ms", TAG);
      }
      // Closing marks the ad consumed just as showing does, so either event alone is enough.
      setConsumed();

      if (mInnerAdListener != null) {
        mInnerAdListener.onAdClosed(mLineItem.configId);
      }
    } else {
      LogUtil.d(TAG, "# Ad Closed Again");
    }
  }

  @Override
  public void notifyAdLoaded() {
    super.notifyAdLoaded();
    // Every one-time flag and the max-load-time marker are reset before the inner listener is
    // told, so events from the new ad are not swallowed as repeats of the previous one.
    impressionRecorded = false;

    shownReported = false;
    clickReported = false;
    skipReported = false;
    closeReported = false;

    getStatus().maxLoadTimeReached = false;
    LogUtil.d(TAG, "# Ad Loaded");
    getStatus().onLoaded();
    logLoadSpentTime();
    if (mInnerAdListener != null) {
      mInnerAdListener.onAdLoaded(mLineItem.configId);
    }
  }
}

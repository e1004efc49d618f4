/*
 * Adapts the Mintegral advanced native handler, which builds and renders the ad view itself, to
 * the feed-list base class. The constructor initializes the SDK and creates the handler only when
 * the context is an Activity. loadAd configures size, mute state, close button and looping on that
 * handler, attaches a listener and starts the load. The listener forwards load results,
 * impressions, clicks and full-screen close to the FeedAdListener, reporting the single Feed that
 * getFeedList last stored in mFeed. getView hands back the handler's own view group and pauses or
 * resumes it as it leaves or enters the screen.
 */
package com.tornerel.ads.mediation.feedlist;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.mintegral.msdk.out.MTGMultiStateEnum;
import com.mintegral.msdk.out.MTGNativeAdvancedHandler;
import com.mintegral.msdk.out.NativeAdvancedAdListener;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.ad.track.SimpleImpressionListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.custom.base.BaseFeedList;
import com.tornerel.ads.mediation.helper.MintegralHelper;

import app.log.LogMessages;

import java.util.ArrayList;
import java.util.List;

public class MobvistaAutoFeedList extends BaseFeedList<MTGNativeAdvancedHandler> {
  /**
   * Stays null when the constructor gets a non-Activity context; destroy and isReady check for
   * null, while loadAd checks mIsActivityContext instead.
   */
  public MTGNativeAdvancedHandler mNativeAdvancedHandler;
  public Context mContext;
  /**
   * True only when the constructor reached handler creation, so it tells loadAd whether the
   * handler exists.
   */
  public boolean mIsActivityContext;
  /**
   * The one Feed reported to every listener event; each getFeedList call replaces it, so callbacks
   * report whatever it holds at that moment.
   */
  public Feed<MTGNativeAdvancedHandler> mFeed;

  public MobvistaAutoFeedList(Context context, ILineItem lineItem, FeedAdListener listener) {
    super(context, lineItem, listener);
    TAG = "MintegralFeedList";
    mContext = context;

    // Initialization runs before the Activity check, so the SDK is set up even for contexts that
    // loadAd will later reject.
    MintegralHelper.init(mContext, lineItem.getServerExtras());

    // The advanced native handler needs an Activity
    if (!(mContext instanceof Activity)) {
      // Leaving early keeps the handler null and the flag false; loadAd then reports an
      // INVALID_REQUEST error rather than touching the handler.
      return;
    }
    mIsActivityContext = true;

    String placementId = MintegralHelper.getPlacementId(lineItem.getServerExtras());
    String unitId = MintegralHelper.getAdUnitId(lineItem.getServerExtras());

    mNativeAdvancedHandler = new MTGNativeAdvancedHandler((Activity) mContext, placementId, unitId);
  }

  @Override
  public void destroy() {
    if (mNativeAdvancedHandler != null) {
      mNativeAdvancedHandler.release();
    }
  }

  @Override
  public List<Feed<MTGNativeAdvancedHandler>> getFeedList(CustomFeedList<MTGNativeAdvancedHandler> customMultiFeedList) {
    List<Feed<MTGNativeAdvancedHandler>> feedList = new ArrayList<>();
    // The whole handler is wrapped in one Feed whatever count was requested, and it is kept in
    // mFeed so the listener callbacks can name it.
    mFeed = new Feed<>(customMultiFeedList, mNativeAdvancedHandler);
    feedList.add(mFeed);
    return feedList;
  }

  @Override
  public boolean isReady() {
    return mNativeAdvancedHandler != null && mNativeAdvancedHandler.isReady();
  }

  @Override
  public void loadAd(int num) {
    // num is not read on either branch; this list always yields exactly one Feed.
    if (mIsActivityContext) {
      AdSize adSize = getAdConfig().getExpressAdSizeOrDefault();
      LogUtil.d(TAG, "AdConfig Express AdSize: " + adSize);
      // The express size from the ad config, or its default, is converted to pixels with mContext
      // before it is passed to the handler.
      mNativeAdvancedHandler.setNativeViewSize(adSize.getWidthPx(mContext),
          adSize.getHeightPx(mContext));

      boolean isMuted = getAdConfig().isMuted();
      LogMessages.logDebugBool("AdConfig muted: ", isMuted, TAG);
      // 1: muted, 2: sound on
      mNativeAdvancedHandler.setPlayMuteState(isMuted ? 1 : 2);

      // Set CloseButton State
      mNativeAdvancedHandler.setCloseButtonState(MTGMultiStateEnum.negative);
      mNativeAdvancedHandler.autoLoopPlay(3);

      // The listener is set before load so that callbacks from this load are caught; each loadAd
      // call installs a fresh listener.
      mNativeAdvancedHandler.setAdListener(new NativeAdvancedAdListener() {
        @Override
        public void onLoadSuccessed() {
          LogUtil.d(TAG, "onLoadSuccessed");
          getFeedAdListener().onAdLoaded();
        }

        @Override
        public void onLoadFailed(String reason) {
          LogUtil.e(TAG, "onLoadFailed: " + reason);
          LogMessages.notifyFeedLoadFailed(reason, getFeedAdListener());
        }

        @Override
        public void onLogImpression() {
          LogUtil.d(TAG, "onLogImpression");
          getFeedAdListener().onAdShown(mFeed);
        }

        @Override
        public void onClick() {
          LogUtil.d(TAG, "onClick");
          getFeedAdListener().onAdClicked(mFeed);
        }

        @Override
        public void onLeaveApp() {
          LogUtil.d(TAG, "onLeaveApp");
        }

        @Override
        public void showFullScreen() {
          LogUtil.d(TAG, "showFullScreen");
        }

        @Override
        public void closeFullScreen() {
          LogUtil.d(TAG, "closeFullScreen");
          // Only the full-screen close is forwarded as onAdClosed; onClose and the other remaining
          // callbacks just log.
          getFeedAdListener().onAdClosed(mFeed);
        }

        @Override
        public void onClose() {
          LogUtil.d(TAG, "onClose");
        }
      });
      mNativeAdvancedHandler.load();
    } else {
      // A non-Activity context fails the load through the listener, so callers still get a result
      // callback.
      AdError adError = AdError.INVALID_REQUEST().appendError("Context is Not Activity");
      getFeedAdListener().onAdFailedToLoad(adError);
    }
  }

  @Override
  public FeedData getFeedData(MTGNativeAdvancedHandler feed) {
    FeedData feedData = new FeedData();
    // Only the ad mode is set; unlike the custom list, no content fields are filled from the ad.
    feedData.setAdMode(1);
    return feedData;
  }

  @Override
  public View getView(@NonNull MTGNativeAdvancedHandler feed, FeedType feedType, NativeAdLayout nativeAdLayout) {
    // The handler's own view group is returned unchanged; feedType and nativeAdLayout are not
    // used.
    final ViewGroup adViewGroup = feed.getAdViewGroup();
    // Impressions from this tracker are only logged, because onAdShown comes from the SDK's
    // onLogImpression; the tracker serves to pause playback when the view is hidden and resume it
    // when visible.
    new InteractionTracker().trackImpression(adViewGroup, new SimpleImpressionListener() {
      @Override
      public void onImpression() {
        LogUtil.d(TAG, "onImpression");
      }

      @Override
      public void onHidden() {
        LogUtil.d(TAG, "onHidden");
        feed.onPause();
      }

      @Override
      public void onVisible() {
        LogUtil.d(TAG, "onVisible");
        feed.onResume();
      }
    });
    return adViewGroup;
  }
}

/*
 * Loads Mintegral Campaign objects through either a plain or a header-bidding native handler and
 * renders each into the app's own NativeAdLayout. For bidding line items, headerBidding stores the
 * bid response, and loadAd later loads with its token. Later sends of win or loss notices also
 * read the stored response, so headerBidding's success callback must have run first. loadAd lazily
 * creates exactly one handler, whose listener replaces mCampaignList under mLock. getFeedList
 * wraps those campaigns into Feeds and appends them to mFeedList. getView fills the layout,
 * registers its interactive views on whichever handler exists and tracks the impression. Clicks
 * and impressions are mapped back to Feeds by looking up the campaign in mFeedList.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.mintegral.msdk.mtgbid.out.BidManager;
import com.mintegral.msdk.mtgbid.out.BidResponsed;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MtgBidNativeHandler;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.mintegral.msdk.out.OnMTGMediaViewListener;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.ad.track.SimpleImpressionListener;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.custom.base.BaseFeedList;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.helper.MintegralBidHelper;
import com.tornerel.ads.mediation.helper.MintegralHelper;
import com.tornerel.ads.mediation.networkconfig.MintegralFeedListConfig;

import app.log.LogMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobvistaCustomFeedList extends BaseFeedList<Campaign> {
  /**
   * Guards mCampaignList, which the SDK load callback writes and getFeedList reads, and the
   * appends to mFeedList.
   */
  public final Object mLock = new Object();
  public Context mContext;
  public MtgNativeHandler mNativeHandler;
  public MtgBidNativeHandler mBidNativeHandler;
  /**
   * Replaced as a whole on each successful load, so it only holds the latest batch.
   */
  public List<Campaign> mCampaignList = new ArrayList<>();
  /**
   * Grows with every getFeedList call and is never cleared here, so click and impression lookups
   * still find Feeds from earlier batches.
   */
  public List<Feed<Campaign>> mFeedList = new ArrayList<>();
  public ILineItem mLineItem;
  /**
   * Created only for header-bidding line items; it is null otherwise.
   */
  public BidManager mBidManager;
  /**
   * Set by the headerBidding success callback; it supplies the token for bidLoad and the data for
   * win and loss notices.
   */
  public BidResponsed mBidResponse;

  public MobvistaCustomFeedList(Context context, ILineItem lineItem, FeedAdListener listener) {
    super(context, lineItem, listener);
    TAG = "MintegralFeedList";
    mContext = context;
    mLineItem = lineItem;

    MintegralHelper.init(mContext, lineItem.getServerExtras());

    if (lineItem.isHeaderBidding()) {
      String placementId = MintegralHelper.getPlacementId(lineItem.getServerExtras());
      String unitId = MintegralHelper.getAdUnitId(lineItem.getServerExtras());
      mBidManager = new BidManager(placementId, unitId);
    }
  }

  @Override
  public void destroy() {
    // initNativeHandler creates only one of the two handlers, so at most one of these releases
    // does anything.
    if (mBidNativeHandler != null) {
      mBidNativeHandler.bidRelease();
    }
    if (mNativeHandler != null) {
      mNativeHandler.release();
    }
  }

  @Override
  public List<Feed<Campaign>> getFeedList(CustomFeedList<Campaign> customFeedList) {
    List<Feed<Campaign>> feedList = new ArrayList<>();
    // Each campaign of the current batch gets a new Feed; for example, 3 loaded campaigns give 3
    // Feeds, and mFeedList grows by 3 on every call.
    synchronized (mLock) {
      for (Campaign campaign : mCampaignList) {
        feedList.add(new Feed<>(customFeedList, campaign));
      }
      mFeedList.addAll(feedList);
    }
    return feedList;
  }

  @Override
  public void headerBidding() {
    // The success callback only keeps the response; reporting the bid result is left to the helper
    // and the header-bidding listener.
    MintegralBidHelper.doHeaderBidding(mBidManager, getHeaderBiddingListener(), new MintegralBidHelper.BidSuccessCallback() {
      @Override
      public void onSuccess(BidResponsed bidResponsed) {
        mBidResponse = bidResponsed;
      }
    });
  }

  @Override
  public void notifyHeaderBiddingLoss(BidLossNotice lossNotice) {
    MintegralBidHelper.sendLossNotice(mContext, mBidResponse, lossNotice);
  }

  @Override
  public void notifyHeaderBiddingWin(BidWinNotice winNotice) {
    MintegralBidHelper.sendWinNotice(mContext, mBidResponse, winNotice);
  }

  @Override
  public void loadAd(int num) {
    // Handlers are built once, on the first loadAd, with that call's count; for example, loadAd(3)
    // followed by loadAd(5) still loads with ad_num 3.
    if (mNativeHandler == null && mBidNativeHandler == null) {
      initNativeHandler(num);
    }

    // The bid handler exists only for header-bidding line items, so this branch also picks the
    // loading path.
    if (mBidNativeHandler != null) {
      LogUtil.d(TAG, "loadFromBid");
      mBidNativeHandler.bidLoad(mBidResponse.getBidToken());
    } else {
      LogUtil.d(TAG, "load normal");
      mNativeHandler.load();
    }
  }

  @Override
  public FeedData getFeedData(Campaign campaign) {
    FeedData feedData = new FeedData();
    feedData.setAdMode(1);
    // Unlike the auto-rendered list, the content fields are filled from the campaign here, because
    // the app draws the ad itself.
    MintegralHelper.fillAdContentInfo(feedData, campaign);
    return feedData;
  }

  @Override
  public View getView(@NonNull final Campaign campaign, FeedType feedType, NativeAdLayout nativeAdLayout) {
    // The media view is built with the layout's context rather than mContext.
    Context context = nativeAdLayout.getRootLayout().getContext();
    MTGMediaView mtgMediaView = null;
    // A media view is built only when the layout has a slot for it; otherwise null is passed on to
    // the fill step.
    if (nativeAdLayout.hasMediaViewLayout()) {
      mtgMediaView = createMTGMediaView(context, campaign);
    }
    MintegralHelper.fillNativeAdLayout(nativeAdLayout, mtgMediaView, campaign);

    // Views are registered on the same handler that loaded the campaign, so the SDK can attribute
    // the clicks.
    if (mBidNativeHandler != null) {
      mBidNativeHandler.registerView(null, nativeAdLayout.getInteractiveViewList(), campaign);
    } else {
      mNativeHandler.registerView(null, nativeAdLayout.getInteractiveViewList(), campaign);
    }

    // Here the shown event comes from this tracker, and the campaign is mapped to its Feed through
    // mFeedList.
    new InteractionTracker().trackImpression(nativeAdLayout.getRootLayout(), new SimpleImpressionListener() {
      @Override
      public void onImpression() {
        LogUtil.d(TAG, "onImpression");
        getFeedAdListener().onAdShown(Feed.findFeed(campaign, mFeedList));
      }
    });
    return nativeAdLayout.getRootLayout();
  }

  private MTGMediaView createMTGMediaView(Context context, Campaign campaign) {
    MTGMediaView mtgMediaView = new MTGMediaView(context);
    mtgMediaView.setNativeAd(campaign);

    // A network or global config, when present, sets every media-view flag including sound;
    // without one, sound follows the ad config, so muted true gives sound off.
    MintegralFeedListConfig config = getNetworkConfigOrGlobal(MintegralFeedListConfig.class);
    LogUtil.d(TAG, config != null ? "Has MintegralFeedListConfig" : "Don't Has MintegralFeedListConfig");
    boolean videoSoundOnOff;
    if (config != null) {
      mtgMediaView.setAllowLoopPlay(config.allowLoopPlay());
      mtgMediaView.setAllowScreenChange(config.allowScreenChange());
      mtgMediaView.setAllowVideoRefresh(config.allowVideoRefresh());
      mtgMediaView.setIsAllowFullScreen(config.IsAllowFullScreen());
      mtgMediaView.setProgressVisibility(config.progressVisibility());
      mtgMediaView.setSoundIndicatorVisibility(config.soundIndicatorVisibility());
      videoSoundOnOff = config.videoSoundOnOff();
      LogMessages.logDebugBool("NetworkConfig VideoSoundOn: ", videoSoundOnOff, TAG);
    } else {
      videoSoundOnOff = !getAdConfig().isMuted();
      LogMessages.logDebugBool("AdConfig VideoSoundOn: ", videoSoundOnOff, TAG);
    }
    mtgMediaView.setVideoSoundOnOff(videoSoundOnOff);

    mtgMediaView.setOnMediaViewListener(new OnMTGMediaViewListener() {
      @Override
      public void onEnterFullscreen() {
        LogUtil.d(TAG, "MTGMediaView onEnterFullscreen");
      }

      @Override
      public void onExitFullscreen() {
        LogUtil.d(TAG, "MTGMediaView onExitFullscreen");
      }

      @Override
      public void onStartRedirection(Campaign campaign, String url) {
        LogMessages.appendAndLogDebug(LogMessages.startBuilder("MTGMediaView onStartRedirection: "),
            campaign != null ? campaign.getAppName() : "", TAG);
      }

      @Override
      public void onFinishRedirection(Campaign campaign, String url) {
        LogMessages.appendAndLogDebug(LogMessages.startBuilder("MTGMediaView onFinishRedirection: "),
            campaign != null ? campaign.getAppName() : "", TAG);
      }

      @Override
      public void onRedirectionFailed(Campaign campaign, String url) {
        LogMessages.appendAndLogDebug(LogMessages.startBuilder("MTGMediaView onRedirectionFailed: "),
            campaign != null ? campaign.getAppName() : "", TAG);
      }

      @Override
      public void onVideoAdClicked(Campaign campaign) {
        LogMessages.appendAndLogDebug(LogMessages.startBuilder("MTGMediaView onVideoAdClicked: "),
            campaign != null ? campaign.getAppName() : "", TAG);
        // Video clicks are reported with the campaign passed in by the media view, looked up in
        // mFeedList like the handler's own clicks.
        getFeedAdListener().onAdClicked(Feed.findFeed(campaign, mFeedList));
      }

      @Override
      public void onVideoStart() {
        LogUtil.d(TAG, "MTGMediaView onVideoStart");
      }
    });
    return mtgMediaView;
  }

  private void initNativeHandler(int num) {
    // One listener pair is shared by both handler types, so the load and click handling below is
    // the same for bidding and plain loads.
    NativeListener.NativeAdListener nativeAdListener = new NativeListener.NativeAdListener() {
      @Override
      public void onAdLoaded(List<Campaign> campaigns, int i) {
        // A null or empty list counts as a failure. On success the list is swapped under the lock
        // before onAdLoaded, so a getFeedList made from that callback sees the new campaigns.
        if (campaigns != null && campaigns.size() > 0) {
          synchronized (mLock) {
            mCampaignList.clear();
            mCampaignList.addAll(campaigns);
          }
          getFeedAdListener().onAdLoaded();
        } else {
          LogMessages.notifyFeedLoadFailed("onAdLoaded But List Is Null Or Empty", getFeedAdListener());
        }
      }

      @Override
      public void onAdLoadError(String error) {
        LogMessages.logDebugTagged("onAdLoadError: ", error, TAG);
        LogMessages.notifyFeedLoadFailed(error, getFeedAdListener());
      }

      @Override
      public void onAdClick(Campaign campaign) {
        getFeedAdListener().onAdClicked(Feed.findFeed(campaign, mFeedList));
      }

      @Override
      public void onAdFramesLoaded(List<Frame> list) {
        LogUtil.d(TAG, "onAdFramesLoaded");
      }

      @Override
      public void onLoggingImpression(int i) {
        LogMessages.logDebug("onLoggingImpression, adsourceType: ", i, TAG);
      }
    };

    NativeListener.NativeTrackingListener nativeTrackingListener = new NativeListener.NativeTrackingListener() {
      @Override
      public void onDismissLoading(Campaign campaign) {
        LogUtil.d(TAG, LogMessages.startBuilder("onDismissLoading: ").append(campaign.getAppName()).toString());
      }

      @Override
      public void onDownloadStart(Campaign campaign) {
        LogUtil.d(TAG, LogMessages.startBuilder("onDownloadStart: ").append(campaign.getAppName()).toString());
      }

      @Override
      public void onDownloadFinish(Campaign campaign) {
        LogUtil.d(TAG, LogMessages.startBuilder("onDownloadFinish: ").append(campaign.getAppName()).toString());
      }

      @Override
      public void onDownloadProgress(int i) {
        LogMessages.logDebug("onDownloadProgress: ", i, TAG);
      }

      @Override
      public void onShowLoading(Campaign campaign) {
        LogUtil.d(TAG, LogMessages.startBuilder("onShowLoading: ").append(campaign.getAppName()).toString());
      }

      @Override
      public void onStartRedirection(Campaign campaign, String s) {
        LogUtil.d(TAG, LogMessages.startBuilder("onStartRedirection: ").append(campaign.getAppName()).toString());
      }

      @Override
      public void onFinishRedirection(Campaign campaign, String s) {
        LogUtil.d(TAG, LogMessages.startBuilder("onFinishRedirection: ").append(campaign.getAppName()).toString());
      }

      @Override
      public void onRedirectionFailed(Campaign campaign, String s) {
        LogUtil.d(TAG, LogMessages.startBuilder("onRedirectionFailed: ").append(campaign.getAppName()).toString());
      }

      @Override
      public boolean onInterceptDefaultLoadingDialog() {
        return false;
      }
    };

    String placementId = MintegralHelper.getPlacementId(mLineItem.getServerExtras());
    String unitId = MintegralHelper.getAdUnitId(mLineItem.getServerExtras());

    if (mLineItem.isHeaderBidding()) {
      // The bid handler's properties are built from the unit id alone; placementId is used only by
      // the plain handler below.
      Map<String, Object> properties = MtgBidNativeHandler.getNativeProperties(unitId);
      properties.put("ad_num", num);
      mBidNativeHandler = new MtgBidNativeHandler(properties, mContext);
      mBidNativeHandler.setAdListener(nativeAdListener);
      mBidNativeHandler.setTrackingListener(nativeTrackingListener);
    } else {
      Map<String, Object> properties = MtgNativeHandler.getNativeProperties(placementId, unitId);
      // Both branches pass the requested count as ad_num, taken from the first loadAd call.
      properties.put("ad_num", num);
      mNativeHandler = new MtgNativeHandler(properties, mContext);
      mNativeHandler.setAdListener(nativeAdListener);
      mNativeHandler.setTrackingListener(nativeTrackingListener);
    }
  }
}

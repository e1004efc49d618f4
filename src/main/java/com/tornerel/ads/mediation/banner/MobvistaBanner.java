/*
 * Wraps an MTGBannerView so the mediation layer can bid for, load, show and track a banner through
 * the CustomBanner contract. The constructor initialises the SDK and resolves the placement id,
 * unit id and size from the line item. It builds a BidManager only for header-bidding line items
 * and places the banner view centred in a FrameLayout container that getAdView returns.
 * headerBidding stores a successful bid response; loadAd later loads with its token through
 * loadFromBid, or falls back to a plain load when no response is stored. SDK events go to the ad
 * listener, and win and loss notices are sent with the stored bid response.
 */
package com.tornerel.ads.mediation.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.mintegral.msdk.mtgbid.out.BannerBidRequestParams;
import com.mintegral.msdk.mtgbid.out.BidManager;
import com.mintegral.msdk.mtgbid.out.BidResponsed;
import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MTGBannerView;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.ad.track.SimpleImpressionListener;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.helper.MintegralBidHelper;
import com.tornerel.ads.mediation.helper.MintegralHelper;
import com.tornerel.ads.mediation.networkconfig.MintegralBannerConfig;

import app.log.LogMessages;

public class MobvistaBanner extends CustomBanner {
  public Context mContext;
  public MTGBannerView mBannerView;
  public BidManager mBidManager;
  /**
   * Set by a successful headerBidding call. Whether it is present decides if loadAd loads from the
   * bid token, and it is passed to the win and loss notices.
   */
  public BidResponsed mBidResponse;

  public FrameLayout mContainer;

  public MobvistaBanner(Context context, ILineItem lineItem) {
    super(context, lineItem);
    mContext = context;

    MintegralHelper.init(mContext, lineItem.getServerExtras());
    String placementId = MintegralHelper.getPlacementId(lineItem.getServerExtras());
    String unitId = MintegralHelper.getAdUnitId(lineItem.getServerExtras());
    // The same width and height feed both the bid request and the container's layout params.
    int width = lineItem.getBannerAdSize().getWidth(context);
    int height = lineItem.getBannerAdSize().getHeight(context);

    if (lineItem.isHeaderBidding()) {
      BannerBidRequestParams requestParams =
          new BannerBidRequestParams(placementId, unitId, width, height);
      mBidManager = new BidManager(requestParams);
    }

    mBannerView = new MTGBannerView(mContext);
    mBannerView.init(getBannerSize(lineItem.getBannerAdSize()), placementId, unitId);
    mBannerView.setRefreshTime(0);
    mBannerView.setBannerAdListener(new BannerAdListener() {
      @Override
      public void closeFullScreen() {
        LogUtil.d(TAG, "closeFullScreen");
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
      public void onClick() {
        LogUtil.d(TAG, "onClick");
        getAdListener().onAdClicked();
      }

      @Override
      public void onCloseBanner() {
        LogUtil.d(TAG, "onCloseBanner");
        getAdListener().onAdClosed();
      }

      @Override
      public void onLoadFailed(String exception) {
        LogMessages.logDebugTagged("onLoadFailed: ", exception, TAG);
        // The SDK's failure message is logged and also passed on as the load failure.
        LogMessages.notifyLoadFailed(exception, getAdListener());
      }

      @Override
      public void onLoadSuccessed() {
        LogUtil.d(TAG, "onLoadSuccessed");
        // Loaded is reported first. Impression tracking then starts on the container and reports
        // onAdShown when an impression is detected.
        getAdListener().onAdLoaded();
        InteractionTracker tracker = new InteractionTracker();
        tracker.trackImpression(mContainer, new SimpleImpressionListener() {
          @Override
          public void onImpression() {
            LogUtil.d(TAG, "onImpression");
            getAdListener().onAdShown();
          }
        });

      }

      @Override
      public void onLogImpression() {
        LogUtil.d(TAG, "onLogImpression");
      }
    });

    mContainer = new FrameLayout(context);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
    layoutParams.gravity = Gravity.CENTER;
    mContainer.addView(mBannerView, layoutParams);
  }

  @Override
  public void loadAd() {
    // The close-button setting comes from the network-specific or global MintegralBannerConfig
    // when one exists, otherwise from its static default, and is applied before every load.
    MintegralBannerConfig bannerConfig = getNetworkConfigOrGlobal(MintegralBannerConfig.class);
    LogUtil.d(TAG,
        bannerConfig != null ? "Has MintegralBannerConfig" : "Don't Has MintegralBannerConfig");

    boolean allowShowCloseBtn = bannerConfig != null ?
        bannerConfig.isAllowShowCloseBtn() :
        MintegralBannerConfig.isAllowShowCloseBtnDefault();

    LogMessages.logDebugBool("isAllowShowCloseBtn: ", allowShowCloseBtn, TAG);
    mBannerView.setAllowShowCloseBtn(allowShowCloseBtn);

    // A bid load needs header bidding to run first. Only a stored bid response switches to
    // loadFromBid with its token; otherwise the banner loads normally.
    if (mBidResponse != null) {
      LogUtil.d(TAG, "loadFromBid");
      mBannerView.loadFromBid(mBidResponse.getBidToken());
    } else {
      LogUtil.d(TAG, "load normal");
      mBannerView.load();
    }
  }

  @Override
  public void headerBidding() {
    // The header bidding listener is handed to MintegralBidHelper together with a callback that
    // keeps the successful response for loadAd and for the win and loss notices.
    MintegralBidHelper.doHeaderBidding(mBidManager, getHeaderBiddingListener(),
        new MintegralBidHelper.BidSuccessCallback() {
          @Override
          public void onSuccess(BidResponsed bidResponsed) {
            mBidResponse = bidResponsed;
          }
        });
  }

  @Override
  public void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
    MintegralBidHelper.sendWinNotice(mContext, mBidResponse, bidWinNotice);
  }

  @Override
  public void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
    MintegralBidHelper.sendLossNotice(mContext, mBidResponse, bidLossNotice);
  }

  @Override
  public void destroy() {
    mBannerView.release();
  }

  @Override
  public View getAdView() {
    return mContainer;
  }

  @Override
  public String getMediationVersion() {
    return "10.9.02.1";
  }

  @Override
  public String getNetworkSdkVersion() {
    return MintegralHelper.getSdkVersion();
  }

  @Override
  public void setTag() {
    TAG = "MintegralBanner";
  }

  /**
   * Maps the BannerAdSize ordinal to a BannerSize. Ordinal 1 passes 2 with zero trailing
   * arguments. Ordinals 2 to 4 pass 5 with a fixed pair, such as 468 and 60 for ordinal 3. Any
   * other ordinal, including 0, passes 4 with zeros.
   */
  private BannerSize getBannerSize(BannerAdSize bannerAdSize) {
    BannerSize bannerSize;
    switch (bannerAdSize.ordinal()) {
      case 1:
        bannerSize = new BannerSize(2, 0, 0);
        break;
      case 2:
        bannerSize = new BannerSize(5, 320, 100);
        break;
      case 3:
        bannerSize = new BannerSize(5, 468, 60);
        break;
      case 4:
        bannerSize = new BannerSize(5, 728, 90);
        break;
      default:
        bannerSize = new BannerSize(4, 0, 0);
        break;
    }
    return bannerSize;
  }

}

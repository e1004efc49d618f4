/*
 * Wraps a network SDK banner so the mediation layer can load, show and track it through the
 * CustomBanner contract. The constructor always initialises the SDK. Only when it is given an
 * Activity does it also build the TTBannerViewAd, its event listener, a FrameLayout container and
 * a GetAdInfoListener registered with MobrainEventCallback. loadAd waits for the SDK configuration
 * callback before loadAdImpl requests the ad. On success the banner view is centred in the
 * container, impression tracking starts on that container and the ad listener hears that the ad
 * loaded. Clicks and closes go to the ad listener, and destroy releases the SDK ad and the
 * registered info listener.
 */
package com.tornerel.ads.mediation.banner;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.banner.TTAdBannerListener;
import com.bytedance.msdk.api.banner.TTAdBannerLoadCallBack;
import com.bytedance.msdk.api.banner.TTBannerViewAd;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.ad.track.SimpleImpressionListener;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.BannerData;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.mediation.helper.MobrainEventCallback;
import com.tornerel.ads.mediation.helper.MobrainFeedListHelper;
import com.tornerel.ads.mediation.helper.MobrainHelper;

import app.log.LogMessages;

public class MobrainBanner extends CustomBanner {
  /**
   * Set only after a successful load; getBannerData fills its content info from this view.
   */
  public View mAdView;
  public Context mAppContext;
  public ILineItem mLineItem;
  /**
   * True only when the constructor received an Activity. loadAd checks it so that it fails the
   * request instead of loading, because the SDK ad object is built from an Activity and stays null
   * otherwise.
   */
  public boolean mIsActivityContext;
  public TTBannerViewAd mBannerViewAd;
  public FrameLayout mContainer;
  /**
   * Lets MobrainEventCallback query this banner's network platform id, rit id and line-item
   * request id. It is cleared after the first click or on destroy.
   */
  public MobrainEventCallback.GetAdInfoListener mGetAdInfoListener;

  public MobrainBanner(Context context, ILineItem lineItem) {
    super(context, lineItem);
    this.mAppContext = context.getApplicationContext();
    this.mLineItem = lineItem;

    String appId = MobrainHelper.getAppId(lineItem.getServerExtras());
    MobrainHelper.init(context, appId);

    if (context instanceof Activity) {
      mIsActivityContext = true;
    } else {
      LogUtil.e(TAG, "Context is not Activity");
      // Returning here leaves mBannerViewAd, mContainer and mGetAdInfoListener null. loadAd then
      // reports INVALID_REQUEST, and the null checks in destroy skip the release.
      return;
    }

    String codeId = MobrainHelper.getCodeId(lineItem.getServerExtras());
    mBannerViewAd = new TTBannerViewAd((Activity) context, codeId);
    mBannerViewAd.setRefreshTime(0);
    mBannerViewAd.setAllowShowCloseBtn(false);
    mBannerViewAd.setTTAdBannerListener(new TTAdBannerListener() {
      @Override
      public void onAdShow() {
        LogUtil.d(TAG, "onAdShow");
        // On show, the serving network's platform id, rit id and the value of getPreEcpm are
        // written into the line item's server extras.
        MobrainHelper.addAdnExtras(mLineItem.getServerExtras(),
                mBannerViewAd.getAdNetworkPlatformId(), mBannerViewAd.getAdNetworkRitId(),
                mBannerViewAd.getPreEcpm());
      }

      @Override
      public void onAdLeftApplication() {
        LogUtil.d(TAG, "onAdLeftApplication");
      }

      @Override
      public void onAdOpened() {
        LogUtil.d(TAG, "onAdOpened");
      }

      @Override
      public void onAdClicked() {
        LogUtil.d(TAG, "onAdClicked");
        getAdListener().onAdClicked();
        // After a click the info listener is unregistered and nulled, so MobrainEventCallback can
        // no longer query this banner and destroy does not unregister it a second time.
        MobrainEventCallback.unRegisterGetAdInfoListener(mGetAdInfoListener);
        mGetAdInfoListener = null;
      }

      @Override
      public void onAdClosed() {
        LogUtil.d(TAG, "onAdClosed");
        getAdListener().onAdClosed();
      }
    });

    mContainer = new FrameLayout(context.getApplicationContext());

    mGetAdInfoListener = new MobrainEventCallback.GetAdInfoListener() {
      @Override
      public int getAdNetworkPlatformId() {
        return mBannerViewAd.getAdNetworkPlatformId();
      }

      @Override
      public String getAdNetworkRitId() {
        return mBannerViewAd.getAdNetworkRitId();
      }

      @Override
      public String getLineItemRequestId() {
        return MobrainBanner.this.getLineItemRequestId();
      }
    };
    MobrainEventCallback.registerGetAdInfoListener(mGetAdInfoListener);
  }

  @Override
  public void loadAd() {
    if (mIsActivityContext) {
      // Loading is deferred until the SDK reports its configuration through configLoad. The
      // callback unregisters itself before calling loadAdImpl, so each registration starts at most
      // one load.
      MobrainHelper.registerConfigCallback(
              new TTSettingConfigCallback() {
                @Override
                public void configLoad() {
                  LogUtil.d(TAG, "configLoad");
                  MobrainHelper.unregisterConfigCallback(this);
                  loadAdImpl();
                }
              }
      );
    } else {
      getAdListener().onAdFailedToLoad(com.tornerel.ads.core.api.listener.AdError.INVALID_REQUEST()
              .appendError("Context is not Activity"));
    }
  }

  @Override
  public void destroy() {
    if (mBannerViewAd != null) {
      mBannerViewAd.destroy();
    }
    if (mGetAdInfoListener != null) {
      MobrainEventCallback.unRegisterGetAdInfoListener(mGetAdInfoListener);
      mGetAdInfoListener = null;
    }
  }

  @Override
  public View getAdView() {
    return mContainer;
  }

  @Override
  public BannerData getBannerData() {
    BannerData bannerData = new BannerData();
    MobrainFeedListHelper.fillContentInfoFromView(mAdView, bannerData);
    return bannerData;
  }

  @Override
  public String getMediationVersion() {
    return "2.6.1.0.0";
  }

  @Override
  public String getNetworkSdkVersion() {
    return MobrainHelper.getSdkVersion();
  }

  @Override
  public Object getNetworkAd() {
    return mBannerViewAd;
  }

  private void loadAdImpl() {
    BannerAdSize adSize = mLineItem.getBannerAdSize();
    AdSlot adSlot = new AdSlot.Builder()
            .setSupportDeepLink(true)
            .setAdStyleType(1)
            .setBannerSize(getBannerSize(adSize))
            .build();

    mBannerViewAd.loadAd(adSlot, new TTAdBannerLoadCallBack() {
      @Override
      public void onAdLoaded() {
        View adView = mBannerViewAd.getBannerView();
        if (adView != null) {
          LogUtil.d(TAG, "onAdLoaded");
          mAdView = adView;
          // The view is centred in the container at the line item's size. Impression tracking
          // watches the container rather than the raw banner view, and onAdShown fires when the
          // tracker reports an impression.
          mContainer.addView(mBannerViewAd.getBannerView(), getBannerLayoutParams());
          InteractionTracker tracker = new InteractionTracker();
          tracker.trackImpression(mContainer, new SimpleImpressionListener() {
            @Override
            public void onImpression() {
              LogUtil.d(TAG, "onImpression");
              getAdListener().onAdShown();
            }
          });
          getAdListener().onAdLoaded();
        } else {
          // A load callback that yields no view is reported as a load failure rather than a
          // success.
          LogMessages.notifyLoadFailed("onAdLoaded, but getBannerView() return null", getAdListener());
        }
      }

      @Override
      public void onAdFailedToLoad(AdError adError) {
        LogUtil.e(TAG, LogMessages.startBuilder("onAdFailedToLoad, ")
                .append(MobrainHelper.getAdErrorDesc(adError)).toString());
        getAdListener().onAdFailedToLoad(MobrainHelper.getAdError(adError));
      }
    });
  }

  /**
   * Maps the BannerAdSize ordinal to the SDK's integer banner size code. Ordinals 1 to 4 give 3,
   * 2, 4 and 5, and any other ordinal, including 0, gives 1. For example, ordinal 3 returns 4.
   */
  private int getBannerSize(BannerAdSize bannerAdSize) {
    switch (bannerAdSize.ordinal()) {
      case 1:
        return 3;
      case 2:
        return 2;
      case 3:
        return 4;
      case 4:
        return 5;
      default:
        return 1;
    }
  }

  /**
   * Returns centred layout params whose width and height always come from the line item's
   * BannerAdSize, resolved with the application context. The express size from the ad config and
   * the line item's dp size are read here only for the debug logs.
   */
  private FrameLayout.LayoutParams getBannerLayoutParams() {
    AdSize adConfigExpressAdSize = getAdConfig().getExpressAdSize();
    float adConfigWidth = 0;
    float adConfigHeight = 0;
    float lineItemWidth;
    float lineItemHeight;
    if (adConfigExpressAdSize != null) {
      adConfigWidth = adConfigExpressAdSize.getWidth();
      adConfigHeight = adConfigExpressAdSize.getHeight();
      LogUtil.d(TAG, "AdConfig ExpressAdSize: " + adConfigExpressAdSize);
    }

    BannerAdSize bannerAdSize = mLineItem.getBannerAdSize();
    if (adConfigWidth <= 0 || adConfigHeight <= 0) {
      lineItemWidth = bannerAdSize.getWidthDp();
      lineItemHeight = bannerAdSize.getHeightDp();
      LogUtil.d(TAG, "LineItem BannerAdSize: " + lineItemWidth + "*" + lineItemHeight);
    }

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            bannerAdSize.getWidth(mAppContext),
            bannerAdSize.getHeight(mAppContext));
    params.gravity = Gravity.CENTER;
    return params;
  }
}

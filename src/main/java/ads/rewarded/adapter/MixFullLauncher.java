/*
 * Tags the mediator's ready adapter with the scene id and picks a display path by its runtime
 * type. It tests interstitial and rewarded first, then banner and splash, then native and feed.
 * Interstitial and rewarded ads use the innerShow overload that takes the activity when one was
 * given. For the other types it fills a MixFullAdHolder with the ad type, line item and back-key
 * setting. Where the type has them, the holder also gets a detached view and a close listener that
 * logs and calls mediator.superOnAdClosed with the line item's config id.
 */
package ads.rewarded.adapter;

import android.app.Activity;
import android.view.View;

import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.mixfull.MixFullAdActivity;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.ViewUtil;

import ads.config.LineItem;

import app.log.LogMessages;

import ad.adapter.AbstractNativeAd;
import ad.adapter.AbstractRewardedVideoAd;
import ad.adapter.BannerAdapter;
import ad.adapter.BaseAd;
import ad.adapter.BaseAd2;
import ad.adapter.FeedAdapter;
import ad.adapter.InterstitialAdapter;
import ad.adapter.SplashAdapter;

import java.util.List;

/**
 * Shows the mediator's ready ad. Interstitial and rewarded ads show themselves; view-based ads
 * (banner, native, feed) and splash ads are shown full screen through MixFullAdActivity.
 */
public class MixFullLauncher implements Runnable {
   /**
    * Optional. When it is null, the show and view calls use their overloads without an activity.
    */
   public final Activity activity;
   public final MixFullScreenAdapter mediator;
   /**
    * Optional native layout. When it is null, the overloads without a layout are used instead.
    */
   public final NativeAdLayout layout;
   public final String sceneId;

   public MixFullLauncher(MixFullScreenAdapter mediator, String sceneId, Activity activity, NativeAdLayout layout) {
      this.mediator = mediator;
      this.sceneId = sceneId;
      this.activity = activity;
      this.layout = layout;
   }

   @Override
   public void run() {
      // Nothing is shown when the mediator has no ready adapter. The adapter must also be a
      // BaseAd2, or the scene-id cast throws ClassCastException.
      final BaseAd readyAdapter = this.mediator.getReadyAdapter();
      if (readyAdapter != null) {
         ((BaseAd2)readyAdapter).setSceneId(this.sceneId);
         if (readyAdapter instanceof InterstitialAdapter) {
            if (this.activity != null) {
               ((InterstitialAdapter)readyAdapter).innerShow(this.activity);
            } else {
               ((InterstitialAdapter)readyAdapter).innerShow();
            }
         } else if (readyAdapter instanceof AbstractRewardedVideoAd) {
            if (this.activity != null) {
               ((AbstractRewardedVideoAd)readyAdapter).innerShow(this.activity);
            } else {
               ((AbstractRewardedVideoAd)readyAdapter).innerShow();
            }
         } else {
            View view;
            // A ready adapter that is not native, feed, banner or splash falls through every
            // branch, and nothing is shown.
            if (!(readyAdapter instanceof AbstractNativeAd) && !(readyAdapter instanceof FeedAdapter)) {
               if (readyAdapter instanceof BannerAdapter) {
                  view = ((BannerAdapter)readyAdapter).innerGetAdView();
                  // The view is detached because an Android View that already has a parent cannot
                  // be added to another layout, so the activity could not host it.
                  ViewUtil.removeFromParent(view);
                  final ILineItem lineItem = readyAdapter.getLineItem();
                  MixFullAdActivity.MixFullAdHolder holder = new MixFullAdActivity.MixFullAdHolder();
                  holder.view = view;
                  holder.adType = AdType.Banner;
                  holder.lineItem = lineItem;
                  // The back key is enabled only while the mediator's pending flag is true.
                  holder.enableBack = this.mediator.pending;
                  holder.listener = new MixFullAdActivity.MixFullAdCloseListener() {
                     @Override
                     public void onClose() {
                        String tag = mediator.TAG;
                        LogMessages.appendAndLogDebug(LogMessages.startBuilder("onAdClosed, LineItem: "), ((LineItem)lineItem).description, tag);
                        // Banner, native and feed ads closed here go to the base close dispatch.
                        mediator.superOnAdClosed(((LineItem)lineItem).configId);
                     }
                  };
                  MixFullAdActivity.showAd(this.mediator.mContext, holder);
               } else if (readyAdapter instanceof SplashAdapter) {
                  // Splash ads carry the adapter itself rather than a view, always disable back,
                  // and get no close listener. The holder is also kept in mediator.holder.
                  MixFullAdActivity.MixFullAdHolder holder = new MixFullAdActivity.MixFullAdHolder();
                  holder.adType = AdType.Splash;
                  holder.lineItem = readyAdapter.getLineItem();
                  holder.enableBack = false;
                  holder.splashAdapter = (SplashAdapter)readyAdapter;
                  this.mediator.holder = holder;
                  MixFullAdActivity.showAd(this.mediator.mContext, holder);
               }
            } else {
               MixFullAdActivity.MixFullAdHolder holder = new MixFullAdActivity.MixFullAdHolder();
               view = null;
               // For native ads, the four innerGetAdView overloads cover each combination of
               // activity and layout being present or null.
               if (readyAdapter instanceof AbstractNativeAd) {
                  holder.adType = AdType.Native;
                  if (this.activity != null) {
                     if (this.layout != null) {
                        view = ((AbstractNativeAd)readyAdapter).innerGetAdView(this.activity, this.layout);
                     } else {
                        view = ((AbstractNativeAd)readyAdapter).innerGetAdView(this.activity);
                     }
                  } else if (this.layout != null) {
                     view = ((AbstractNativeAd)readyAdapter).innerGetAdView(this.layout);
                  } else {
                     view = ((AbstractNativeAd)readyAdapter).innerGetAdView();
                  }
               } else {
                  holder.adType = AdType.FeedList;
                  // Only the first feed is used. A null or empty list, or a null first feed,
                  // leaves view null, and the holder is still passed to showAd.
                  List<Feed> feedList = ((FeedAdapter)readyAdapter).innerGetFeedList();
                  if (feedList != null && !feedList.isEmpty()) {
                     Feed feed = feedList.get(0);
                     if (feed != null) {
                        if (this.layout != null) {
                           view = feed.getView(this.sceneId, this.layout);
                        } else {
                           view = feed.getView(this.sceneId);
                        }
                     }
                  }
               }

               ViewUtil.removeFromParent(view);
               // The line item is captured as final for the close listener, which casts it to
               // LineItem to read its description and configId.
               final ILineItem lineItem = readyAdapter.getLineItem();
               holder.view = view;
               holder.lineItem = lineItem;
               holder.enableBack = this.mediator.pending;
               holder.listener = new MixFullAdActivity.MixFullAdCloseListener() {
                  @Override
                  public void onClose() {
                     String tag = mediator.TAG;
                     LogMessages.appendAndLogDebug(LogMessages.startBuilder("onAdClosed, LineItem: "), ((LineItem)lineItem).description, tag);
                     mediator.superOnAdClosed(((LineItem)lineItem).configId);
                  }
               };
               MixFullAdActivity.showAd(this.mediator.mContext, holder);
            }
         }

      }
   }
}

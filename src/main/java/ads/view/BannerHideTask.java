/*
 * Hides the shared manager's banner: its ad view goes GONE and the popup stops taking touches.
 */
package ads.view;

import android.view.View;

import com.obtador.ads.NathBannerAds;

/**
 * 隐藏广告。
 */
public final class BannerHideTask implements Runnable {

  public final BannerPopupManager manager;

  public BannerHideTask(final BannerPopupManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    NathBannerAds bannerAd = manager.bannerAd;
    if (bannerAd != null) {
      bannerAd.getAdView().setVisibility(View.GONE);
      manager.popup.setTouchable(false);
      // PopupWindow applies a touchable change to a showing window only after update().
      manager.popup.update();
    }
  }
}

/*
 * Holds one shared banner popup state and computes where the popup sits over an activity's root
 * view. Callers set the public fields directly. BannerUpdateTask passes the computed point to
 * PopupWindow.update with the root view as anchor, so offsets count from the root's bottom-left
 * corner and a negative y moves up.
 */
package ads.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.obtador.ads.NathBannerAds;

import app.main.glide.DateUtils2;

/**
 * 横幅广告管理类。
 */
public class BannerPopupManager {

  public PopupWindow popup;
  public NathBannerAds bannerAd;
  /**
   * -1 selects the custom offsetX/offsetY placement, and values 0 to 6 select the preset
   * placements below.
   */
  public int adPosition = -1;
  public Context context;
  public int offsetX;
  public int offsetY;
  public static BannerPopupManager instance;
  public Handler handler;

  /**
   * 单例模式。
   *
   * @return {@link BannerPopupManager} 实例
   */
  public static BannerPopupManager getInstance() {
    // The object is created lazily, and the second null check under the class lock stops two
    // threads from each creating one.
    if (instance == null) {

      synchronized (BannerPopupManager.class) {

        if (instance == null) {
          instance = new BannerPopupManager();
        }
      }
    }

    return instance;
  }


  public final Point calculatePosition(View rootView) {
    int x = 0, y = 0;
    if (adPosition == -1) {
      x = DateUtils2.dpToPx(context, offsetX);
      // Subtracting the root height makes offsetY a distance from the top: if offsetY converts to
      // 300 and the root is 1920 tall, y is -1620, which puts the popup 300 below the top.
      y = DateUtils2.dpToPx(context, offsetY) - rootView.getHeight();

    } else {
      // bannerAd must be set whenever adPosition is not -1.
      int adWidth = DateUtils2.dpToPx(context, bannerAd.getAdSize().getWidth());
      int adHeight = DateUtils2.dpToPx(context, bannerAd.getAdSize().getHeight());

      //calculate x
      switch (adPosition) {
        case 0:
        case 1:
        case 6:
          x = (rootView.getWidth() - adWidth) / 2;
          break;
        case 3:
        case 5:
          x = rootView.getWidth() - adWidth;
          break;
        case 2:
        case 4:
          x = 0;
          break;
        default:
          Log.w("AdsUnity", "Attempted to position ad with invalid ad position. Using default center horizontal position.");
          x = (rootView.getWidth() - adWidth) / 2;
          break;
      }

      switch (adPosition) {
        case 0:
        case 2:
        case 3:
          y = -rootView.getHeight();
          break;
        case 1:
        case 4:
        case 5:
          y = -adHeight;
          break;
        case 6:
          // This centers the ad vertically: a 1920 root and a 150 ad give y = -1035, so the ad's
          // top is 885 from the top and its middle is at 960.
          y = (-rootView.getHeight() - adHeight) / 2;
          break;
        default:
          Log.w("AdsUnity", "Attempted to position ad with invalid ad position. Using default bottom vertical position.");
          y = -adHeight;
          break;
      }
    }

    return new Point(x, y);
  }
}

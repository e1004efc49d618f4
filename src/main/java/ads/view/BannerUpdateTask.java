/*
 * Re-positions the shared banner popup over the activity's root view and keeps its current size;
 * it does nothing when no popup is showing.
 */
package ads.view;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

/**
 * 更新悬浮广告视图位置。
 */
public final class BannerUpdateTask implements Runnable {

  public final BannerPopupManager manager;

  public BannerUpdateTask(final BannerPopupManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    if (manager.popup != null && manager.popup.isShowing()) {
      // manager.context must be an Activity here, or the cast throws.
      final View rootView = ((Activity) manager.context).getWindow().getDecorView().getRootView();
      Point location = manager.calculatePosition(rootView);
      manager.popup.update(rootView, location.x, location.y,
          manager.popup.getWidth(), manager.popup.getHeight());
    }
  }
}

/*
 * Records touch positions into an ad's shared coordinates object and treats every touch release as
 * a click, handing the filled object to handleClick.
 */
package ads.view;

import android.view.MotionEvent;
import android.view.View;

import sdk.ads.core.util.Logger2;

/**
 * OnTouchListener: 保存触摸坐标信息。
 */
public final class CoordinateTouchListener implements View.OnTouchListener {

    /** 持有 {@link BaseAdView} 实例。 */
    public final BaseAdView adView;

    public CoordinateTouchListener(final BaseAdView adView) {
        this.adView = adView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Floats are truncated, so an x of 123.7 is
        // stored as "123".
        if (event.getAction() == 0) {

            adView.coordinates.downX = String.valueOf((int) event.getX());
            adView.coordinates.downY = String.valueOf((int) event.getY());
        } else if (event.getAction() == 1) {
            adView.coordinates.upX = String.valueOf((int) event.getX());
            adView.coordinates.upY = String.valueOf((int) event.getY());
            adView.coordinates.viewHeight = String.valueOf(view.getHeight());
            adView.coordinates.viewWidth = String.valueOf(view.getWidth());
            adView.coordinates.clickTime = String.valueOf(System.currentTimeMillis());
            Logger2.log("CoordinateInfo", "the coordinate info " + adView.coordinates.toString());

            // No movement check is made, so a drag that ends on the view also counts.
            adView.handleClick(adView.coordinates);
        }

        // Returning true consumes every event, so the view's own touch handling never sees them.
        return true;
    }
}

/*
 * Loads an interstitial's image and turns it into the clickable ad view. run fetches the bitmap
 * and finishes the activity if that fails; otherwise, on the UI thread, it wraps the bitmap in an
 * ImageView whose touch listener fills the activity's coordinateInfo. A completed tap posts the
 * activity's task, reports the click and opens the ad's click url.
 */
package app.sdk.ads.module.interstitial.image;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obtador.ads.core.interstial.img.InterstitialActivity;
import com.obtador.ads.core.interstial.img.InterstitialActivity.InterstitialActivityTask;

import app.main.glide.DateUtils2;
import sdk.ads.core.util.Logger2;

public final class InterstitialImageLoader implements Runnable {
    public final InterstitialActivity activity;
    public final String imageUrl;

    public InterstitialImageLoader(InterstitialActivity activity, String str) {
        this.activity = activity;
        this.imageUrl = str;
    }

    @Override
    public final void run() {
        final Bitmap bitmap = DateUtils2.downloadBitmap(this.imageUrl);
        if (bitmap == null) {
            // No image means no ad to show, so the interstitial closes at once.
            this.activity.finish();
        } else {
            // Views must be created and attached on the UI thread, so this hop is needed when run
            // executes elsewhere.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        ImageView imageView = new ImageView(InterstitialImageLoader.this.activity);
                        imageView.setImageBitmap(bitmap);
                        imageView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                // Action 0 is ACTION_DOWN: only the press position is stored, as
                                // raw screen pixels.
                                if (motionEvent.getAction() == 0) {
                                    InterstitialImageLoader.this.activity.coordinateInfo.downX = String.valueOf((int) motionEvent.getRawX());
                                    InterstitialImageLoader.this.activity.coordinateInfo.downY = String.valueOf((int) motionEvent.getRawY());
                                } else if (motionEvent.getAction() == 1) {
                                    InterstitialImageLoader.this.activity.coordinateInfo.upX = String.valueOf((int) motionEvent.getRawX());
                                    InterstitialImageLoader.this.activity.coordinateInfo.upY = String.valueOf((int) motionEvent.getRawY());
                                    InterstitialImageLoader.this.activity.coordinateInfo.viewHeight = String.valueOf(DateUtils2.getScreenHeight(InterstitialImageLoader.this.activity.getApplicationContext()));
                                    InterstitialImageLoader.this.activity.coordinateInfo.viewWidth = String.valueOf(DateUtils2.getScreenWidth(InterstitialImageLoader.this.activity.getApplicationContext()));
                                    InterstitialImageLoader.this.activity.coordinateInfo.clickTime = String.valueOf(System.currentTimeMillis());
                                    Logger2.log("CoordinateInfo", "the coordinate info " + InterstitialImageLoader.this.activity.coordinateInfo.toString());
                                    InterstitialImageLoader.this.activity.handler.post(new InterstitialActivityTask(InterstitialImageLoader.this.activity));
                                    InterstitialActivity.onAdClicked(InterstitialImageLoader.this.activity);
                                    DateUtils2.openClickUrl(InterstitialImageLoader.this.activity, InterstitialImageLoader.this.activity.adInfo);
                                }
                                // Consuming every event, including the down, is what makes the
                                // view receive the matching up.
                                return true;
                            }
                        });
                        // Any exception while building the view is swallowed, and the ad view is
                        // then not shown.
                        InterstitialImageLoader.this.activity.showAdView(imageView);
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }
}

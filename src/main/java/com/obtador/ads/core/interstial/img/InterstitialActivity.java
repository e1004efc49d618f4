/*
 * Takes its Bid from the intent, picks the banner image or else the first native image, and hands
 * the URL to an InterstitialImageLoader thread. showAdView is where the loaded view is added, so
 * it touches views and must run on the main thread. The static adListener is shared by every
 * instance and hears the shown and clicked events. Impression and click reports are guarded by
 * per-activity flags, so each is sent at most once.
 */
package com.obtador.ads.core.interstial.img;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obtador.ads.NathAdListener;

import ad.response.bid.Bid;
import app.main.glide.DateUtils2;
import app.sdk.ads.module.interstitial.image.InterstitialImageLoader;
import common.util.NetworkUtil;
import sdk.ads.core.ad.click.ClickPoint;

/**
 * Full-screen image ad of the Nath SDK. The bid comes in the intent; its image is downloaded off
 * the main thread and shown with a close button. Showing it reports the impression once, a tap
 * reports the click once and opens the ad's target.
 */
public class InterstitialActivity extends Activity {
    /**
     * Intent key under which the caller puts the Serializable Bid.
     */
    public static final String EXTRA_BID = "nath_bid";

    /** Hears the shown interstitial's events; may be null. */
    public static NathAdListener adListener;

    /**
     * Handler on the main looper, for work that must touch views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Touch data of the click, put into the click tracking URLs. */
    public final ClickPoint coordinateInfo = new ClickPoint();
    /**
     * Non-null in every method that runs after a successful onCreate, because onCreate finishes
     * the activity when the bid is missing.
     */
    public Bid adInfo;
    public FrameLayout rootView;
    public boolean impressionReported;
    public boolean clickReported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adInfo = (Bid) getIntent().getSerializableExtra(EXTRA_BID);
        String imageUrl = null;
        // The banner image wins. The native ad's first image is used only when the bid has no
        // banner at all.
        if (adInfo != null && adInfo.banner != null) {
            imageUrl = adInfo.banner.imageUrl;
        } else if (adInfo != null && adInfo.nativeAd != null && adInfo.nativeAd.images != null
                && !adInfo.nativeAd.images.isEmpty()) {
            imageUrl = adInfo.nativeAd.images.get(0).imageUrl;
        }
        // With no image there is nothing to show, so the activity closes before setting any
        // content, and rootView stays null.
        if (TextUtils.isEmpty(imageUrl)) {
            finish();
            return;
        }
        // Black full-screen container. The ad view and the close button are layered on it later.
        rootView = new FrameLayout(this);
        rootView.setBackgroundColor(Color.BLACK);
        setContentView(rootView);
        // The image is fetched on a plain thread, so the network call does not block the main
        // thread.
        new Thread(new InterstitialImageLoader(this, imageUrl)).start();
    }

    /**
     * Shows the loaded ad with a close button and reports the impression.
     */
    public void showAdView(View adView) {
        // The ad fills the screen. The close button is added after it, so it is drawn on top, in
        // the top end corner.
        rootView.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView closeButton = new TextView(this);
        closeButton.setText("Close");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rootView.addView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // onAdShown fires on every call, while the impression report below is guarded.
        if (adListener != null) {
            adListener.onAdShown();
        }
        // The flag limits the impression URLs and event 340 to one report, even if a view is shown
        // again.
        if (!impressionReported) {
            impressionReported = true;
            NetworkUtil.trackUrls(this, adInfo.impressionUrls);
            DateUtils2.reportEvent(this, 340, null, adInfo);
        }
    }

    /**
     * Forwards a click to the shared listener. The activity argument is not read.
     */
    public static void onAdClicked(InterstitialActivity activity) {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    /**
     * Reports the first click: event 360 and the click tracking URLs with the touch data.
     */
    public static final class InterstitialActivityTask implements Runnable {
        public final InterstitialActivity activity;

        public InterstitialActivityTask(InterstitialActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // clickReported makes repeated taps send event 360 and the click URLs only once.
            if (!activity.clickReported) {
                activity.clickReported = true;
                DateUtils2.reportEvent(activity, 360, null, activity.adInfo);
                // applyCoordinates puts the touch data from coordinateInfo into the click URLs
                // before they are requested.
                NetworkUtil.trackUrls(activity, DateUtils2.applyCoordinates(activity.adInfo.clickUrls, activity.coordinateInfo));
            }
        }
    }
}

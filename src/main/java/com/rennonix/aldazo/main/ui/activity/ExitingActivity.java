/*
 * Shows an exit interstitial ad, then finishes itself. On the first onResume it tries the ad and
 * finishes at once if the ad is not loaded or fails to show. When the user returns from a shown
 * ad, onResume finishes the activity after one second. mIsShowingAd is saved and restored, so a
 * recreated activity takes that same path instead of showing the ad again.
 */
package com.rennonix.aldazo.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.rennonix.aldazo.common.ui.activity.CBBaseActivity;

import daily.color.paint.R;

import app.core.ThinkLog;
import ads.core.AdManager;

public class ExitingActivity extends CBBaseActivity {

    public static final ThinkLog gDebug = ThinkLog.forClass(ExitingActivity.class);

    public static final String KEY_IS_SHOWING_AD = "is_showing_ad";

    public boolean mIsShowingAd;

    public ExitingActivity() {
        mIsShowingAd = false;
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ExitingActivity.class));
        // Zero enter and exit animations make the switch to this screen instant.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips layout and state restore if the activity is already finishing after
        // super.onCreate.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_exting);
        if (savedInstanceState != null) {
            mIsShowingAd = savedInstanceState.getBoolean(KEY_IS_SHOWING_AD);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsShowingAd) {
            // new Handler() uses the calling thread's looper, here the main thread. The finishing
            // check avoids a second finish call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    finish();
                }
            }, 1000);
        } else {
            showAd();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_IS_SHOWING_AD, mIsShowingAd);
        super.onSaveInstanceState(outState);
    }

    private void showAd() {
        if (AdManager.getInstance().isInterstitialAdLoaded(this, "I_ExitApp")) {
            gDebug.info("Show app exit interstitial ads");
            // mIsShowingAd becomes true only when the show call reports success.
            mIsShowingAd = AdManager.getInstance().showInterstitialAd(this, "I_ExitApp");
            if (!mIsShowingAd) {
                finish();
            }
        } else {
            gDebug.debug("Ad not loaded, just finish");
            finish();
        }
    }
}

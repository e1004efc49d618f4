/*
 * Shows a LoadAndShowAdPresenter's ad from an empty placeholder activity. showAd stores the
 * presenter in the static sAdPresenter and starts this activity with NEW_TASK and CLEAR_TOP. On
 * the first onResume the presenter shows its ad against this activity and mIsShowingAd is set.
 * When the activity resumes again with the flag set, it closes itself after 200 ms. The flag is
 * kept in the saved instance state, so a recreated activity takes the closing branch instead of
 * showing the ad a second time.
 */
package com.welvelix.common.ad.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.welvelix.common.activity.ThinkActivity;

import app.core.ThinkLog;
import ad.presenter.LoadAndShowAdPresenter;

public class LoadAndShowTransparentActivity extends ThinkActivity {

    public static final ThinkLog gDebug = ThinkLog.forTag("ToutiaoInterstitialTransparentActivity");

    public static final String KEY_IS_SHOWING_AD = "is_showing_ad";

    public boolean mIsShowingAd;
    public static LoadAndShowAdPresenter<?> sAdPresenter;

    public static void showAd(Context context, final LoadAndShowAdPresenter<?> adPresenter) {
        // The static field holds the presenter until onDestroy clears it; a second call before
        // then replaces it.
        sAdPresenter = adPresenter;

        Intent intent = new Intent(context, LoadAndShowTransparentActivity.class);
        // NEW_TASK lets the call work from a non-activity context such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mIsShowingAd = savedInstanceState.getBoolean(KEY_IS_SHOWING_AD);
        }
        LinearLayout view = new LinearLayout(this);
        // A tap anywhere on the empty layout closes the placeholder.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(view);
    }

    @Override
    public void onDestroy() {
        // Clearing the static reference means a later resume of a fresh instance without a new
        // showAd call finishes at once.
        sAdPresenter = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsShowingAd) {
            // Back from the shown ad: close this placeholder unless it is finishing or paused again
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (isPaused()) {
                        return;
                    }
                    finish();
                }
            }, 200);
            return;
        }

        try {
            // Without a presenter there is nothing to show, so the placeholder closes.
            if (sAdPresenter == null) {
                finish();
            } else {
                sAdPresenter.showAd(this);
                // The flag is set only after showAd returns normally. If it throws, the flag stays
                // false and the next onResume tries again.
                mIsShowingAd = true;
            }
        } catch (Exception e) {
            gDebug.e(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_IS_SHOWING_AD, mIsShowingAd);
        super.onSaveInstanceState(outState);
    }
}

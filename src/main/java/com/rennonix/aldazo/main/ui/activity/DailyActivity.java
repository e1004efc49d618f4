/*
 * Shows the activity_daily layout under the rewarded-video base class with the "R_UnlockVipReward"
 * placement name. It posts a new DailyModel on the default EventBus each time it starts.
 */
package com.rennonix.aldazo.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.rennonix.aldazo.ads.MainRewardedVideoActivity;

import daily.color.paint.R;

import app.model.extra.DailyModel;

import app.common.core.ui.mvp.presenter.Presenter;

import org.greenrobot.eventbus.EventBus;

public class DailyActivity extends MainRewardedVideoActivity<Presenter> {

    @Override
    public String getRewardedVideoPresenterStr() {
        return "R_UnlockVipReward";
    }

    /**
     * Plain launch with no extras.
     */
    public static void start(@NonNull Context ctx) {
        Intent intent = new Intent(ctx, DailyActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A DailyModel event is sent through EventBus.getDefault() on every onStart, not only on first creation.
        EventBus.getDefault().post(new DailyModel());
    }

    /**
     * Nothing happens here when the rewarded video finishes loading.
     */
    @Override
    public void onRewardedVideoLoaded() {

    }
}

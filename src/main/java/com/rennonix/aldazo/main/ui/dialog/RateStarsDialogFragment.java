/*
 * Supplies the app name and the button action for a rate dialog built on a shared stars base
 * class. The primary button stops the prompt from showing again and routes by star count: five or
 * more opens the store page, fewer opens a feedback email, and each path logs an event. onStart
 * saves the launch count at the moment of showing and logs that the dialog was shown.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.app.Activity;
import android.content.Context;

import com.qq.e.R;
import com.welvelix.common.ui.dialog.BaseRateStarsDialogFragment;

import app.core.ThemeHelper;
import app.tracking.EasyTracker;
import app.main.AppInfo;
import app.main.PrefsStore;

public class RateStarsDialogFragment extends BaseRateStarsDialogFragment {
    public static RateStarsDialogFragment newInstance() {
        return new RateStarsDialogFragment();
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public void onPrimaryButtonClick(int count) {
        Activity activity = getActivity();
        // Stored before the branch, so any rating, high or low, turns the prompt off.
        PrefsStore.prefs.putBoolean(activity, "rate_never_show", true);
        // Five stars open the store page; four or fewer send feedback instead.
        if (count >= 5) {
            ThemeHelper.openMarket(activity, activity.getPackageName(), null, null, null, true);
            EasyTracker.getInstance().trackEvent("click_rate_stars_5", null);

        } else {
            AppInfo.sendFeedbackEmail(getActivity());
            EasyTracker.getInstance().trackEvent("click_rate_stars_not_5", null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Context context = getContext();
        int openCount = PrefsStore.getLaunchTimes(getContext());
        // Overwritten each time the dialog starts, so it holds the launch count at the latest
        // showing.
        PrefsStore.prefs.putInt(context, "open_count_when_negative_choice_of_rate", openCount);
        EasyTracker.getInstance().trackEvent("shown_rate_stars", null);
    }
}

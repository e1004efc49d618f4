/*
 * Shows a dialog while a rewarded video ad loads, with a watch button, a countdown and an upgrade
 * link. The callback must be a MainRewardedVideoActivity.RewardVideoCallback. Its activity is
 * asked through isAdLoaded whether the ad is ready. If the ad is not ready, mTimingRunnable ticks
 * once a second on the main-looper mHandler, checking again and counting down from
 * DEFAULT_COUNT_DOWN until the ad loads. When it loads, the watch button is enabled and the chain
 * stops. Destroying the view or dismissing the dialog clears the handler and resets the count.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.rennonix.aldazo.ads.MainRewardedVideoActivity;
import com.rennonix.aldazo.main.ui.activity.ProLicenseUpgradeActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import app.tracking.EasyTracker;

import daily.color.paint.R;

import java.util.Locale;

import we.studio.embed.EmbedSDK;

/**
 * This is dialog Fragment show when loading watch video.
 */
public class UnlockArtLoadingDialogFragment extends ThinkDialogFragment<FragmentActivity> implements View.OnClickListener {

    public AppCompatTextView mTvWatch;
    public AppCompatTextView mTvCountDown;
    public AdLoadingCallback mCallback;

    /**
     * Declares no methods; the code casts it to MainRewardedVideoActivity.RewardVideoCallback, so
     * any other implementation throws ClassCastException.
     */
    public interface AdLoadingCallback {
    }

    @NonNull
    public static UnlockArtLoadingDialogFragment newInstance(@NonNull AdLoadingCallback callback) {
        UnlockArtLoadingDialogFragment fragment = new UnlockArtLoadingDialogFragment();
        fragment.mCallback = callback;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ExchangeConfirmDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        return inflater.inflate(R.layout.dialog_fragment_unlock_art_loading, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseHandler();
        releaseCountDown();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // The width is 84% of the screen, so 1080 px becomes 907 px. The current height is
                // kept.
                int width = (int) (metrics.widthPixels * 0.84);
                int height = window.getAttributes().height;
                window.setLayout(width, height);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatImageView close = view.findViewById(R.id.iv_unlock_art_loading_close);
        mTvWatch = view.findViewById(R.id.tv_unlock_art_loading_watch);
        mTvCountDown = view.findViewById(R.id.tv_unlock_art_loading_count_down);
        AppCompatTextView pro = view.findViewById(R.id.tv_unlock_art_loading_pro);
        if (mCallback != null) {
            // If the ad is already loaded, the countdown is hidden and watch is enabled at once.
            // Otherwise the loading text and the starting count are shown.
            boolean ready = ((MainRewardedVideoActivity.RewardVideoCallback) mCallback).activity.isAdLoaded();
            if (ready) {
                enableWatchRewardVideo(mTvWatch, mTvCountDown, R.string.watch, true, View.GONE);
            } else {
                enableWatchRewardVideo(mTvWatch, mTvCountDown, R.string.loading_video, false, View.VISIBLE);
                mTvCountDown.setText(String.format(Locale.getDefault(), "%d", mCountDown));
                // mHandler is null after releaseHandler, so it is rebuilt. Otherwise old posts are
                // removed so only one tick chain runs.
                if (mHandler == null) {
                    mHandler = new UnlockArtLoadingDialogFragment.MainThreadHandler();
                } else {
                    mHandler.removeCallbacksAndMessages(null);
                }
                // The first tick comes one second after the view is set up.
                mHandler.postDelayed(mTimingRunnable, 1000);
            }
        }
        close.setOnClickListener(this);
        mTvWatch.setOnClickListener(this);
        pro.setOnClickListener(this);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Dismissing the dialog stops the timer and resets the count, so showing it again
            // starts from DEFAULT_COUNT_DOWN; the fragment's own dismiss then removes it.
            dialog.setOnDismissListener(dialog1 -> {
                releaseHandler();
                releaseCountDown();
                onDismiss(dialog1);
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int viewId = v.getId();
        // Watch and pro both close the dialog after their action. Watch closes even when there is
        // no callback.
        if (viewId == R.id.iv_unlock_art_loading_close) {
            dismissAllowingStateLoss();
        } else if (viewId == R.id.tv_unlock_art_loading_watch) {
            if (mCallback != null) {
                MainRewardedVideoActivity.RewardVideoCallback rewardCallback = (MainRewardedVideoActivity.RewardVideoCallback) mCallback;
                EasyTracker.getInstance().trackEvent("unlock_click_video", null);
                // Reports the reward click, then hands the actual video start to the activity
                // under the "unlock_list" key.
                EmbedSDK.reportAdRewardClick(rewardCallback.activity, "REWARD_CLICK_ID_PLACEHOLDER");
                rewardCallback.activity.onViewRewardVideoButtonClicked("unlock_list");
            }
            dismissAllowingStateLoss();
        } else if (viewId == R.id.tv_unlock_art_loading_pro) {
            startProActivity();
            dismissAllowingStateLoss();
        }
    }

    /**
     * Remaining seconds shown in the countdown label; ticks lower it, and releaseCountDown puts it
     * back to DEFAULT_COUNT_DOWN.
     */
    public int mCountDown = DEFAULT_COUNT_DOWN;
    public UnlockArtLoadingDialogFragment.MainThreadHandler mHandler = new UnlockArtLoadingDialogFragment.MainThreadHandler();
    /**
     * Each run first checks the ad. If it is loaded, the run logs the seconds left (loaded with 7
     * left logs "7"), enables watch, resets the count and returns without reposting, which ends
     * the chain. If not, it decrements and reposts in 1 s. From 10 the label shows 9 down to 0,
     * logging the unfinished event once at 0. At -1 the label is hidden, and polling goes on each
     * second.
     */
    public final Runnable mTimingRunnable = new Runnable() {

        @Override
        public void run() {
            if (mCallback != null) {
                boolean loaded = ((MainRewardedVideoActivity.RewardVideoCallback) mCallback).activity.isAdLoaded();
                if (loaded) {
                    EasyTracker.getInstance().trackEvent("unlock_finish_loaded_video", EasyTracker.ParameterMaps.createSingleValueMap("" + mCountDown));
                    if (mTvWatch != null && mTvCountDown != null) {
                        enableWatchRewardVideo(mTvWatch, mTvCountDown, R.string.watch, true, View.GONE);
                    }
                    releaseCountDown();
                    return;
                }
            }
            mCountDown--;
            if (mCountDown < 0) {
                if (mTvCountDown != null) {
                    mTvCountDown.setVisibility(View.GONE);
                }
            } else {
                if (mCountDown == 0) {
                    EasyTracker.getInstance()
                            .trackEvent("unlock_unfinished_loaded_video", null);
                }
                if (mTvCountDown != null) {
                    mTvCountDown.setText(String.format(Locale.getDefault(), "%d", mCountDown));
                }
            }
            // Rebuilds the handler if it has been released, so the repost below does not fail on
            // null.
            if (mHandler == null) {
                mHandler = new UnlockArtLoadingDialogFragment.MainThreadHandler();
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Bound to the main looper, so the ticks and their view updates run on the UI thread whatever
     * thread builds the handler.
     */
    public static class MainThreadHandler extends Handler {

        public MainThreadHandler() {
            super(Looper.getMainLooper());
        }
    }

    private void startProActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        EasyTracker.getInstance().trackEvent("unlock_click_unlock_all_pictures", null);
        activity.startActivity(new Intent(activity, ProLicenseUpgradeActivity.class));
        activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.fix_stand);
    }

    public static final int DEFAULT_COUNT_DOWN = 10;

    /**
     * Removes all pending ticks and nulls the handler; the next use builds a fresh one.
     */
    private void releaseHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void releaseCountDown() {
        mCountDown = DEFAULT_COUNT_DOWN;
    }

    /**
     * Sets the label and enabled state of the watch button and the visibility of the countdown in
     * one step. Null views are skipped, so it is safe to call after the views are gone.
     */
    private void enableWatchRewardVideo(@Nullable AppCompatTextView watchView, @Nullable AppCompatTextView countdown,
                                        @StringRes int resId, boolean enable, int countdownVisibility) {
        if (watchView != null) {
            watchView.setText(resId);
            watchView.setEnabled(enable);
        }
        if (countdown != null) {
            countdown.setVisibility(countdownVisibility);
        }
    }
}

/*
 * Runs one rewarded video ad flow for one activity and placement. It creates a presenter through
 * AdManager when needed and loads it, shows a progress dialog tagged
 * "load_reward_video_progress_dialog" while a requested ad loads, and shows the ad once it is
 * ready. The inner RewardedAdListener receives load, error, reward and close events, tracks them,
 * and reports them to the optional RewardedVideoCallback. After an error or a close it destroys
 * the presenter and clears it, so the next request builds a fresh one. The nested abstract dialog
 * fragments supply the prompt, failure and not-completed dialogs, and subclasses implement their
 * button hooks.
 */
package com.rennonix.aldazo.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.rennonix.aldazo.main.ui.dialog.RewardedAdProgressDialogFragment;
import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

import app.ads.delegate.RewardedVideoProgressListener;
import app.main.DialogUtils;
import app.main.RemoteFlags;
import app.core.ThinkLog;
import ads.core.AdManager;
import ad.presenter.AdType2;
import ad.presenter.BannerPresenter;
import ads.presenter.listener.RewardListenerAdapter;
import app.tracking.EasyTracker;
import app.files.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class RewardedVideoHelper {
    public static final ThinkLog LOG = ThinkLog.forClass(RewardedVideoHelper.class);

    /**
     * The current presenter. It is null before the first load and is set back to null after
     * onAdError or onAdClosed, so every method checks it again before use.
     */
    public BannerPresenter presenter;

    /**
     * True while a user request to show the ad is waiting on a load. onAdLoaded shows the ad only
     * while this is set, and it is cleared once the ad is shown or the load fails.
     */
    public boolean isRequestShowRewardAd = false;
    /**
     * Set by onAdClosed when the reward was earned while the activity was paused. onResume
     * consumes it and delivers onClosedAndRewarded at that point.
     */
    public boolean isLeftAppAfterRewarded = false;

    /**
     * May be null; every call site checks it before use.
     */
    public RewardedVideoCallback callback;

    public ThinkActivity activity;

    public String placement;

    public RewardedVideoHelper(ThinkActivity activity, String placement) {
        this.activity = activity;
        this.placement = placement;
    }

    /**
     * Attaches a new RewardedAdListener so the presenter's events come back to this helper. It
     * does not store the presenter in the field; callers do that. It returns null when AdManager
     * supplies no presenter.
     */
    public final BannerPresenter createRewardedVideoPresenter() {
        BannerPresenter presenter = AdManager.getInstance().createRewardedVideoPresenter(activity, placement);
        if (presenter != null) {
            presenter.callback = new RewardedAdListener();
        }
        return presenter;
    }

    /**
     * Uses the same tag that requestShowRewardVideo uses, so every path that ends waiting closes
     * the same dialog.
     */
    public final void hideRewardProgressDialog() {
        DialogUtils.dismissDialog(activity, "load_reward_video_progress_dialog");
    }

    public boolean isPresenterLoaded() {
        return presenter != null && presenter.isLoaded();
    }

    /**
     * If the ad is already loaded, it is shown at once and the pending flag is cleared. Otherwise
     * a load is started and the flag stays true, so onAdLoaded shows the ad later. The progress
     * dialog appears only when loadRewardVideo reports that a load is under way.
     */
    public synchronized void requestShowRewardVideo() {
        isRequestShowRewardAd = true;
        if (presenter != null && presenter.isLoaded()) {
            isRequestShowRewardAd = false;
            // The result's loaded field tells whether showing succeeded. The progress dialog is
            // dismissed only in that case.
            if (presenter.showAd(activity).loaded) {
                hideRewardProgressDialog();
            }
        } else {
            // loadRewardVideo will call "onAdLoaded" in success as well.
            boolean loadRewardVideoResult = loadRewardVideo();

            // BannerPresenter is loading, show the progress bar
            if (loadRewardVideoResult && activity != null) {
                FragmentManager fm = activity.getSupportFragmentManager();
                Fragment fragment = fm.findFragmentByTag("load_reward_video_progress_dialog");
                // The tag lookup stops a second progress dialog from stacking when the user taps
                // again while the ad is still loading.
                if (fragment == null) {
                    RewardedAdProgressDialogFragment progressDialog = RewardedAdProgressDialogFragment.newInstance();
                    // The dialog's listener gets this helper, so actions on the progress dialog
                    // can reach the helper's state.
                    progressDialog.setRewardedAdProgressDialogCallback(new RewardedVideoProgressListener(this));
                    if (!progressDialog.isAdded()) {
                        progressDialog.showSafely(activity, "load_reward_video_progress_dialog");
                    }
                }
            }
        }
    }

    /**
     * Returns true when a load is in progress, whether it was just started or was already running.
     * Returns false when there is nothing to wait for: either no presenter could be created or the
     * ad is already loaded. requestShowRewardVideo relies on this meaning to decide whether to
     * show the progress dialog.
     */
    public boolean loadRewardVideo() {
        if (presenter == null) {
            presenter = createRewardedVideoPresenter();
        }

        if (presenter == null) {
            LOG.error("mRewardedVideoPresenter is still error after createRewardedAds");
            return false;
        }

        if (presenter.isLoaded()) {
            LOG.debug("Already loaded");
            return false;
        }

        if (presenter.loading) {
            LOG.debug("BannerPresenter is in loading, no need to load it again");
            return true;
        }

        // A presenter whose earlier load failed is destroyed and replaced by a new one, rather
        // than being asked to load again.
        if (presenter.failed) {
            presenter.destroy(activity);

            BannerPresenter newPresenter = createRewardedVideoPresenter();
            if (newPresenter == null) {
                LOG.error("createRewardedVideoPresenter failed");
                return false;
            }
            presenter = newPresenter;
        }

        presenter.loadAd(activity);
        return true;
    }

    /**
     * Must be called from the host activity's resume. It forwards the resume to the presenter,
     * then dismisses the progress dialog and delivers any closed-and-rewarded callback that was
     * deferred while the activity was paused.
     */
    public void onResume() {
        if (presenter != null) {
            presenter.resume(activity);
        }

        if (isLeftAppAfterRewarded) {
            isLeftAppAfterRewarded = false;

            hideRewardProgressDialog();

            if (callback != null) {
                LOG.error("onAdClosedAndRewarded in resume");
                callback.onClosedAndRewarded(placement);
            }
        }
    }

    /**
     * Asks AdManager whether this placement should show a rewarded video. It does not look at
     * whether the presenter has loaded.
     */
    public  boolean isRewardVideoReady() {
        return AdManager.getInstance().shouldShow(placement, AdType2.RewardedVideo);
    }

    /**
     * With a network connection, it tracks the click as NetworkConnected and either shows the
     * loaded ad or falls back to requestShowRewardVideo, which loads and waits. Without a network,
     * it dismisses the progress dialog, tracks NoNetwork and shows an error toast. onAdLoaded also
     * calls this method, so the click event is tracked once more at that point.
     */
    public void showRewardVideo() {
        if (DeviceUtils.isNetworkAvailable(activity)) {
            Map<String, String> params = new HashMap<>();
            params.put("network_state", "NetworkConnected");
            EasyTracker.getInstance().trackEvent("click_view_reward_video", params);

            if (presenter != null && presenter.isLoaded()) {
                if (!presenter.showAd(activity).loaded) {
                    LOG.error("RewardedVideoHelper showRewardVideo ===> adShowResult is not success");
                } else {
                    hideRewardProgressDialog();
                }

            } else {
                requestShowRewardVideo();
            }
        } else {
            hideRewardProgressDialog();

            Map<String, String> params = new HashMap<>();
            params.put("network_state", "NoNetwork");
            EasyTracker.getInstance().trackEvent("click_view_reward_video", params);
            Toast.makeText(activity, R.string.msg_network_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dialog for a failed load. It cannot be cancelled with back or an outside tap. Retry calls
     * the subclass hook, and Cancel only closes the dialog.
     */
    public static abstract class BaseLoadRewardVideoFailedDialogFragment<HOST_ACTIVITY extends FragmentActivity> extends ThinkDialogFragment<HOST_ACTIVITY> {
        public BaseLoadRewardVideoFailedDialogFragment() {
            setCancelable(false);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Builder builder = new Builder(getContext());
            builder.setTitle(R.string.dialog_title_load_reward_video_error);
            builder.messageResId = R.string.dialog_msg_load_reward_video_error;
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onReloadRewardVideoButtonClicked();
                }
            });

            builder.setNegativeButton(R.string.cancel, null);
            return builder.create();
        }

        public abstract void onReloadRewardVideoButtonClicked();
    }

    /**
     * Prompt that asks the user to watch a video. The watch button runs the subclass hook and then
     * dismisses; the cancel icon only dismisses.
     */
    public static abstract class BaseAskUserToViewRewardVideoDialogFragment<HOST_ACTIVITY extends FragmentActivity> extends ThinkDialogFragment<HOST_ACTIVITY> {
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_fragment_reward, container, false);
            initView(view);
            return view;
        }

        /**
         * Sizes the dialog to 75% of the screen width with wrap-content height. For example, a
         * 1080 px wide screen gives (int) (1080 * 0.75) = 810 px.
         */
        @Override
        public void onStart() {
            super.onStart();

            Dialog dialog = getDialog();
            Activity activity = getHostActivity();
            if (dialog != null && activity != null) {
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                Window window = dialog.getWindow();
                window.setLayout((int) (dm.widthPixels * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        private void initView(View view) {
            ImageView cancelView = view.findViewById(R.id.iv_cancel);
            TextView viewRewardVideoTextView = view.findViewById(R.id.btn_watch_video);

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            viewRewardVideoTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onViewRewardVideoButtonClicked();
                    dismiss();
                }
            });
        }

        public abstract void onViewRewardVideoButtonClicked();
    }

    /**
     * Shown when a video was closed before the reward. The user can cancel it, and Continue and
     * Cancel each map to a subclass hook.
     */
    public static abstract class BaseViewRewardVideoNotCompletedDialogFragment<HOST_ACTIVITY extends FragmentActivity> extends ThinkDialogFragment<HOST_ACTIVITY> {
        public BaseViewRewardVideoNotCompletedDialogFragment() {
            setCancelable(true);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getContext());
            builder.setTitle(R.string.dialog_title_reward_video_not_completed);
            builder.messageResId = R.string.dialog_msg_reward_video_not_completed;
            builder.setPositiveButton(R.string.th_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onContinueClicked();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onCancelClicked();
                }
            });
            return builder.create();
        }

        public abstract void onContinueClicked();
        public abstract void onCancelClicked();
    }

    /**
     * Exit prompt whose title shows a percentage read from the fragment arguments under
     * KEY_TITLE_PERCENT.
     */
    public static abstract class BaseAskUserToViewRewardVideoWhenExitDialogFragment<HOST_ACTIVITY extends FragmentActivity> extends ThinkDialogFragment<HOST_ACTIVITY> {
        public static final String KEY_TITLE_PERCENT = "percent";
        /**
         * Defaults to 10 when arguments exist but lack the key, and stays 0 when there are no
         * arguments at all. For example, a value of 25 formats the title with "25%".
         */
        public int mTitlePercentCount;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_fragment_reward_when_load, container, false);
            // Read before initView, because initView formats the title from this value.
            Bundle arg = getArguments();
            if (arg != null) {
                mTitlePercentCount = arg.getInt(KEY_TITLE_PERCENT, 10);
            }
            initView(view);
            return view;
        }

        @Override
        public void onStart() {
            super.onStart();

            Dialog dialog = getDialog();
            Activity activity = getHostActivity();
            if (dialog != null && activity != null) {
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setLayout((int) (dm.widthPixels * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }

        private void initView(View view) {
            ImageView cancelView = view.findViewById(R.id.iv_cancel);
            TextView titleTextView = view.findViewById(R.id.iv_title_percent);
            TextView contentTextView = view.findViewById(R.id.tv_content_percent);
            ViewGroup viewRewardVideoLayout = view.findViewById(R.id.layout_receive_award);
            TextView returnButton = view.findViewById(R.id.btn_return);
            TextView dislikeView = view.findViewById(R.id.tv_dislike);

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelViewClicked();
                    dismiss();
                }
            });

            // setText
            Activity activity = getHostActivity();
            // Both texts are filled only while the host activity is available. Otherwise the
            // layout's own text stays in place.
            if (null != activity) {
                titleTextView.setText(activity.getString(R.string.title_reward_ad_loaded, (mTitlePercentCount + "%")));
                // The content text is formatted with the count returned by
                // RemoteFlags.getRewardedAdsAddCount.
                contentTextView.setText(activity.getString(R.string.content_reward_ad_loaded, RemoteFlags.getRewardedAdsAddCount()));
            }

            viewRewardVideoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onViewRewardVideoButtonClicked();
                    dismiss();
                }
            });

            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onReturnViewClicked();
                    dismiss();
                }
            });

            // Works only once. The selected state blocks repeat taps, the text changes, and the
            // hook runs a single time. The dialog stays open afterwards.
            dislikeView.setOnClickListener(v -> {
                if (dislikeView.isSelected()) {
                    return;
                }
                dislikeView.setSelected(true);
                dislikeView.setText(R.string.dislike_picture);
                onDislikeViewClicked();
            });
        }
        public abstract void onViewRewardVideoButtonClicked();

        public abstract void onCancelViewClicked();

        public abstract void onReturnViewClicked();

        public abstract void onDislikeViewClicked();
    }

    /**
     * Prompt offering a video, a pro option or a try option. Each option runs its subclass hook
     * and then dismisses; the cancel icon only dismisses.
     */
    public static abstract class BaseAskUserToViewRewardVideoOrTryDialogFragment<HOST_ACTIVITY extends FragmentActivity> extends ThinkDialogFragment<HOST_ACTIVITY> {
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_fragment_reward_and_try, container, false);
            initView(view);
            return view;
        }

        @Override
        public void onStart() {
            super.onStart();

            Dialog dialog = getDialog();
            Activity activity = getHostActivity();
            if (dialog != null && activity != null) {
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                Window window = dialog.getWindow();
                window.setLayout((int) (dm.widthPixels * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        private void initView(View view) {
            ImageView cancelView = view.findViewById(R.id.iv_cancel);
            TextView viewRewardVideoTextView = view.findViewById(R.id.btn_watch_video);
            RelativeLayout proGetLayout = view.findViewById(R.id.rl_pro_unlock);
            TextView tryItTextView = view.findViewById(R.id.tv_have_try);

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            viewRewardVideoTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onViewRewardVideoButtonClicked();
                    dismiss();
                }
            });

            proGetLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onViewProGetClicked();
                    dismiss();
                }
            });

            tryItTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTryItTextViewClicked();
                    dismiss();
                }
            });
        }

        public abstract void onViewRewardVideoButtonClicked();

        public abstract void onViewProGetClicked();

        public abstract void onTryItTextViewClicked();
    }

    /**
     * One listener is made for each presenter. The rewarded flag is set by onAdRewarded and
     * consumed by onAdClosed to decide how the close is reported.
     */
    public class RewardedAdListener extends RewardListenerAdapter {

        public boolean rewarded = false;

        /**
         * Shows the ad only when a show request is pending and the presenter reports loaded.
         * Otherwise it just dismisses the progress dialog. callback.onAdLoaded fires in every
         * case.
         */
        @Override
        public void onAdLoaded(String placement) {
            LOG.debug("onRewardedVideoAdLoaded");

            EasyTracker.getInstance().trackEvent("load_reward_video_result", EasyTracker.ParameterMaps.createSingleValueMap("success"));
            if (isRequestShowRewardAd) {
                if (presenter.isLoaded()) {
                    // Goes through showRewardVideo, which checks the network again and tracks the
                    // click before showing. The pending flag is cleared afterwards.
                    showRewardVideo();

                    isRequestShowRewardAd = false;
                } else {
                    LOG.error("Callback onAdLoaded is called, but isLoaded return false");
                    hideRewardProgressDialog();
                }
            } else {
                LOG.error("Callback onAdLoaded is called, but mIsRequestShowRewardAd is false");
                hideRewardProgressDialog();
            }

            if (callback != null) {
                callback.onAdLoaded(RewardedVideoHelper.this.placement);
            }
        }

        @Override
        public void onAdClicked() {
        }

        /**
         * Reports onLoadFailed only when a user was waiting for the ad. It then dismisses the
         * progress dialog and destroys and clears the presenter, so the next loadRewardVideo
         * creates a new one.
         */
        @Override
        public void onAdError() {
            LOG.debug("onRewardedVideoAdFailedToLoad");

            EasyTracker.getInstance().trackEvent("load_reward_video_result", EasyTracker.ParameterMaps.createSingleValueMap("failure"));
            LOG.debug("IsRequestShowRewardAd: " + isRequestShowRewardAd);
            if (isRequestShowRewardAd) {
                if (callback != null) {
                    callback.onLoadFailed(placement);
                }
                isRequestShowRewardAd = false;
            }

            hideRewardProgressDialog();

            presenter.destroy(activity);
            presenter = null;
        }

        /**
         * Shows a success toast, tracks the event and calls onRewarded immediately, before the ad
         * closes. The flag set here decides how onAdClosed reports the close.
         */
        @Override
        public void onAdRewarded() {
            LOG.debug("onRewarded");
            rewarded = true;
            Toast.makeText(activity, R.string.toast_rewarded_success, Toast.LENGTH_LONG).show();

            EasyTracker.getInstance().trackEvent("reward_video_rewarded", null);

            if (rewarded) {
                if (callback != null) {
                    callback.onRewarded();
                }
            }
        }

        /**
         * A rewarded close is tracked as success. If the activity is not paused, it dismisses the
         * progress dialog and calls back now; otherwise the callback waits for onResume. An
         * unrewarded close is tracked as failure and reported through onRewardVideoNotCompleted.
         * In both cases the presenter is then destroyed and cleared.
         */
        @Override
        public void onAdClosed() {
            LOG.debug("onRewardedVideoAdClosed");
            if (rewarded) {
                rewarded = false;
                EasyTracker.getInstance().trackEvent("view_reward_video_result", EasyTracker.ParameterMaps.createSingleValueMap("success"));
                if (!activity.isPaused()) {
                    hideRewardProgressDialog();

                    if (callback != null) {
                        callback.onClosedAndRewarded(RewardedVideoHelper.this.placement);
                    }
                } else {
                    // The callback is delivered later in onResume
                    isLeftAppAfterRewarded = true;
                    LOG.debug("Left App after RewardedVideo is completed");
                }
            } else {
                EasyTracker.getInstance().trackEvent("view_reward_video_result", EasyTracker.ParameterMaps.createSingleValueMap("failure"));
                if (callback != null) {
                    callback.onRewardVideoNotCompleted(RewardedVideoHelper.this.placement);
                }
            }

            presenter.destroy(activity);
            presenter = null;
        }
    }

    /**
     * onAdLoaded follows every successful load, and onRewarded comes as soon as the reward is
     * earned. onClosedAndRewarded follows the close of a rewarded ad and may be delayed until
     * onResume. onLoadFailed fires only when a show request was pending. onRewardVideoNotCompleted
     * follows a close without a reward.
     */
    public interface RewardedVideoCallback {
        void onAdLoaded(String placement);

        void onRewarded();

        void onClosedAndRewarded(String placement);

        void onLoadFailed(String placement);

        void onRewardVideoNotCompleted(String placement);
    }
}

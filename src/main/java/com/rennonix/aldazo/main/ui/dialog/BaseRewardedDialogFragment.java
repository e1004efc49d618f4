/*
 * Base for dialogs that offer a rewarded video. onCreate builds a RewardedVideoHelper from the
 * presenter name the subclass supplies, and the lifecycle methods pause, resume and destroy its
 * presenter along with the dialog. The helper reports back through mCallback. A finished video
 * becomes onRewardedAdClosedAndRewarded, an unfinished one a retry dialog, and a load failure
 * either a lucky-reward dialog or a reload dialog. The two nested dialog classes reach this
 * fragment as their target fragment and route their buttons back into the helper.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.rennonix.aldazo.ads.RewardedVideoActivity;
import com.rennonix.aldazo.ads.RewardedVideoHelper;
import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

import app.main.PrefsStore;
import app.main.RemoteFlags;
import app.core.ThinkLog;
import app.tracking.EasyTracker;
import ad.presenter.BannerPresenter;
import app.common.core.ui.mvp.presenter.Presenter;

public abstract class BaseRewardedDialogFragment extends ThinkDialogFragment<FragmentActivity> {
    /**
     * Request codes given to the follow-up dialogs through setTargetFragment.
     */
    public static final int REQUEST_CODE_START_LOAD_REWARD_VIDEO_FAILED_DIALOG = 1;
    public static final int REQUEST_CODE_VIEW_REWARD_VIDEO_NOT_COMPLETED = 2;
    public static final ThinkLog gDebug = ThinkLog.forClass(BaseRewardedDialogFragment.class);
    /**
     * Set only in onCreate, and only when the host is a ThinkActivity. The lifecycle and click
     * methods below use it without a null check, so they need such a host.
     */
    public RewardedVideoHelper mRewardedVideoHelper;


    public boolean isAdLoaded() {
        return mRewardedVideoHelper.isPresenterLoaded();
    }

    private void initRewardedVideoHelper(String presenterStr) {
        final FragmentActivity activity = getHostActivity();
        if (activity instanceof ThinkActivity) {
            mRewardedVideoHelper = new RewardedVideoHelper((ThinkActivity) activity, presenterStr);
            mRewardedVideoHelper.callback = mCallback;
        }
    }

    public void loadRewardedVideo() {
        // Starts a load only when the helper reports the reward video as ready; otherwise nothing
        // happens.
        if (mRewardedVideoHelper.isRewardVideoReady()) {
            mRewardedVideoHelper.loadRewardVideo();
        }
    }

    private boolean isShouldShowLuckyRewardDialog(@NonNull Context context) {
        // The last show time defaults to 0, so with nothing stored the elapsed time is the whole
        // clock value and the dialog is due. Example: stored 1,000,000 ms, interval 600,000 ms and
        // now 1,500,000 ms give 500,000, which is not above the interval, so the result is false.
        long lastTimeMillis = PrefsStore.prefs.getLong(context, "show_lucky_reward_dialog_last_time", 0L);
        return (System.currentTimeMillis() - lastTimeMillis) > RemoteFlags.getLuckyRewardIntervalMs();
    }

    private void onReloadRewardVideoButtonClicked() {
        mRewardedVideoHelper.requestShowRewardVideo();
    }

    private void onRetryViewRewardVideoButtonClicked() {
        mRewardedVideoHelper.requestShowRewardVideo();
    }

    private void showLuckyRewardDialog(@NonNull FragmentActivity activity) {
        final String fragmentTag = "LuckyRewardDialogFragment";
        // A fragment already under this tag means the dialog is up, so a second one is not added.
        if (activity.getSupportFragmentManager().findFragmentByTag(fragmentTag) != null) {
            return;
        }
        final LuckyRewardDialogFragment dialogFragment = LuckyRewardDialogFragment.newInstance();
        if (!dialogFragment.isAdded()) {
            dialogFragment.showSafely(activity, fragmentTag);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter name comes from the subclass, so it must already be available in onCreate.
        initRewardedVideoHelper(getRewardedVideoPresenterStr());
    }

    @Override
    public void onDestroyView() {
        // The presenter is released before the view goes away, using the helper's activity rather
        // than this fragment.
        final BannerPresenter presenter = mRewardedVideoHelper.presenter;
        if (presenter != null) {
            presenter.destroy(mRewardedVideoHelper.activity);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        final BannerPresenter presenter = mRewardedVideoHelper.presenter;
        if (presenter != null) {
            presenter.pause(mRewardedVideoHelper.activity);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mRewardedVideoHelper.onResume();
    }

    public final RewardedVideoHelper.RewardedVideoCallback mCallback = new RewardedVideoHelper.RewardedVideoCallback() {
        @Override
        public void onAdLoaded(String presenterStr) {
            // A loaded event only reaches the subclass hook; the video is shown only from the
            // click path.
            gDebug.debug("==> onAdLoaded");
            onRewardedVideoLoaded();
        }

        @Override
        public void onClosedAndRewarded(String presenterStr) {
            gDebug.debug("==> onAdClosedAndRewarded");
            onRewardedAdClosedAndRewarded();
        }

        @Override
        public void onRewardVideoNotCompleted(String presenterStr) {
            gDebug.debug("==> showRetryViewRewardVideoDialog");
            onShowRetryViewRewardVideoDialog();
        }

        @Override
        public void onLoadFailed(String presenterStr) {
            gDebug.debug("==> showFailedToLoadRewardVideoDialog");
            final FragmentActivity activity = getHostActivity();
            if (activity == null) {
                return;
            }
            // Inside the lucky-reward interval, the reload dialog is shown instead. It targets
            // this fragment so that its reload button can call back.
            if (isShouldShowLuckyRewardDialog(activity)) {
                showLuckyRewardDialog(activity);
            } else {
                final LoadRewardVideoFailedDialogFragment fragment = LoadRewardVideoFailedDialogFragment.newInstance();
                fragment.setTargetFragment(BaseRewardedDialogFragment.this, REQUEST_CODE_START_LOAD_REWARD_VIDEO_FAILED_DIALOG);
                fragment.showSafely(activity, "LoadRewardVideoFailedDialogFragment");
            }
        }

        @Override
        public void onRewarded() {
            // A reward event alone does nothing here; crediting waits for onClosedAndRewarded.
            gDebug.debug("==> onAdLoaded");
        }
    };

    public abstract String getRewardedVideoPresenterStr();

    public abstract void onRewardedVideoLoaded();

    public abstract void onRewardedAdClosedAndRewarded();

    public void onShowRetryViewRewardVideoDialog() {
        final FragmentActivity activity = getHostActivity();
        if (activity == null) {
            return;
        }

        final String fragmentTag = "ViewRewardVideoNotCompletedDialogFragment";
        // Returns early when the retry dialog is already showing, so repeated callbacks open only
        // one.
        if (activity.getSupportFragmentManager().findFragmentByTag(fragmentTag) != null) {
            return;
        }
        final ViewRewardVideoNotCompletedDialogFragment fragment = ViewRewardVideoNotCompletedDialogFragment.newInstance();
        fragment.setTargetFragment(this, REQUEST_CODE_VIEW_REWARD_VIDEO_NOT_COMPLETED);
        if (!fragment.isAdded()) {
            fragment.showSafely(activity, fragmentTag);
        }
    }

    /**
     * 观看广告
     *
     * @param entryPoint 入口
     */
    public void onViewRewardVideoButtonClicked(String entryPoint) {
        // A null or empty entry point is tracked as NA. A ready helper with a loaded presenter
        // shows the video at once, and a ready helper without one requests a show. When the helper
        // is not ready, the user gets a failure toast and, once the interval has passed, the
        // lucky-reward dialog.
        final String valStr = TextUtils.isEmpty(entryPoint) ? "NA" : entryPoint;
        if (mRewardedVideoHelper.isRewardVideoReady()) {
            if (mRewardedVideoHelper.isPresenterLoaded()) {
                EasyTracker.getInstance().trackEvent("com_r_ads_show", EasyTracker.ParameterMaps.createSingleValueMap(valStr));
                mRewardedVideoHelper.showRewardVideo();
            } else {
                EasyTracker.getInstance().trackEvent("com_r_ads_load", EasyTracker.ParameterMaps.createSingleValueMap(valStr));
                mRewardedVideoHelper.requestShowRewardVideo();
            }
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Toast.makeText(activity, getString(R.string.msg_ads_load_failed), Toast.LENGTH_SHORT).show();
                if (isShouldShowLuckyRewardDialog(activity)) {
                    showLuckyRewardDialog(activity);
                }
            }
        }
    }

    public static class LoadRewardVideoFailedDialogFragment extends RewardedVideoHelper.BaseLoadRewardVideoFailedDialogFragment<RewardedVideoActivity<Presenter>> {
        @NonNull
        public static LoadRewardVideoFailedDialogFragment newInstance() {
            return new LoadRewardVideoFailedDialogFragment();
        }

        @Override
        public void onReloadRewardVideoButtonClicked() {
            // The target is set in onLoadFailed. The instanceof check also drops the call when the
            // target is null or of another type.
            final Fragment targetFragment = getTargetFragment();
            if (targetFragment instanceof BaseRewardedDialogFragment) {
                ((BaseRewardedDialogFragment) targetFragment).onReloadRewardVideoButtonClicked();
            }
        }
    }

    public static class ViewRewardVideoNotCompletedDialogFragment extends RewardedVideoHelper.BaseViewRewardVideoNotCompletedDialogFragment<RewardedVideoActivity<Presenter>> {
        @NonNull
        public static ViewRewardVideoNotCompletedDialogFragment newInstance() {
            return new ViewRewardVideoNotCompletedDialogFragment();
        }

        @Override
        public void onCancelClicked() {
            // Cancel goes to loadRewardedVideo and continue to a fresh show request, both on the
            // target fragment.
            final Fragment targetFragment = getTargetFragment();
            if (targetFragment instanceof BaseRewardedDialogFragment) {
                ((BaseRewardedDialogFragment) targetFragment).loadRewardedVideo();
            }
        }

        @Override
        public void onContinueClicked() {
            final Fragment targetFragment = getTargetFragment();
            if (targetFragment instanceof BaseRewardedDialogFragment) {
                ((BaseRewardedDialogFragment) targetFragment).onRetryViewRewardVideoButtonClicked();
            }
        }
    }
}

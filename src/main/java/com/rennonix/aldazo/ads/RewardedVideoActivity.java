/*
 * An abstract activity base that attaches a rewarded-video helper to the activity lifecycle and
 * turns the helper's callbacks into dialogs and subclass hooks. onCreate builds the helper from
 * the subclass's presenter string and gives it mCallback; the other methods then use the helper
 * without creating it again. Clicks from the activity or its two nested dialog fragments go
 * through the helper, which checks readiness, shows the ad or requests a load. On a failed load, a
 * lucky-reward dialog replaces the failure dialog when enough time has passed since a stored
 * timestamp, and pause and destroy are passed on to the helper's presenter when one is set.
 */
package com.rennonix.aldazo.ads;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.rennonix.aldazo.common.ui.activity.CBBaseActivity;
import com.rennonix.aldazo.main.ui.dialog.LuckyRewardDialogFragment;

import daily.color.paint.R;

import app.core.ThinkLog;
import ad.presenter.BannerPresenter;
import app.tracking.EasyTracker;
import app.common.core.ui.mvp.presenter.Presenter;
import app.main.PrefsStore;
import app.main.RemoteFlags;

public abstract class RewardedVideoActivity<P extends Presenter>
        extends CBBaseActivity<P> {
    public static final ThinkLog gDebug = ThinkLog.forClass(RewardedVideoActivity.class);
    public RewardedVideoHelper mRewardedVideoHelper;

    /**
     * Each event is logged and then handed to a hook in this activity; only onLoadFailed makes a
     * choice, picking exactly one of two dialogs.
     */
    public final RewardedVideoHelper.RewardedVideoCallback mCallback = new RewardedVideoHelper.RewardedVideoCallback() {
        @Override
        public void onRewarded() {
            gDebug.debug("==> onRewarded");
            onRewardedSuccess();
        }

        @Override
        public void onLoadFailed(String adPlaceName) {
            gDebug.debug("==> showFailedToLoadRewardVideoDialog");

            if (isShouldShowLuckyRewardDialog(RewardedVideoActivity.this)) {
                showLuckyRewardDialog(RewardedVideoActivity.this);
            } else {
                LoadRewardVideoFailedDialogFragment.newInstance().showSafely(RewardedVideoActivity.this, "LoadRewardVideoFailedDialogFragment");
            }
        }

        @Override
        public void onRewardVideoNotCompleted(String adPlaceName) {
            gDebug.debug("==> showRetryViewRewardVideoDialog");
            onShowRetryViewRewardVideoDialog();
        }

        @Override
        public void onClosedAndRewarded(String adPlaceName) {
            gDebug.debug("==> onAdClosedAndRewarded");
            onRewardedAdClosedAndRewarded();
        }

        @Override
        public void onAdLoaded(String adPlaceName) {
            gDebug.debug("==> onAdLoaded");
            onRewardedVideoLoaded();
        }
    };


    /**
     * Empty by default, so subclasses override it only when they need the reward event itself;
     * closing after a reward goes to onRewardedAdClosedAndRewarded instead.
     */
    public void onRewardedSuccess() {
    }

    public abstract void onRewardedAdClosedAndRewarded();

    public abstract void onRewardedVideoLoaded();

    public abstract String getRewardedVideoPresenterStr();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResume, onPause and onDestroy read mRewardedVideoHelper without a null check, so it
        // has to be created here, before any of them runs.
        initRewardedVideoHelper(getRewardedVideoPresenterStr());
    }

    private void initRewardedVideoHelper(String presenterStr) {
        mRewardedVideoHelper = new RewardedVideoHelper(this, presenterStr);

        // Setting the shared callback on the helper is how its events reach the hooks above.
        mRewardedVideoHelper.callback = mCallback;
    }

    private boolean isShouldShowLuckyRewardDialog(@NonNull Context context) {
        // A missing timestamp defaults to 0, so the first check passes unless the interval is
        // larger than the current epoch time. For example, last=1,000,000 and now=1,400,000 with
        // an interval of 300,000 gives 400,000 > 300,000, which is true. The test is strict, so an
        // elapsed time equal to the interval returns false. This method only reads the timestamp
        // and never writes it.
        long lastShowTime = PrefsStore.prefs.getLong(context, "show_lucky_reward_dialog_last_time", 0L);
        return System.currentTimeMillis() - lastShowTime > RemoteFlags.getLuckyRewardIntervalMs();
    }

    private void onReloadRewardVideoButtonClicked() {
        mRewardedVideoHelper.requestShowRewardVideo();
    }

    private void onRetryViewRewardVideoButtonClicked() {
        mRewardedVideoHelper.requestShowRewardVideo();
    }

    public void onViewRewardVideoButtonClicked(String adPlaceName) {
        // An empty or null place name becomes "NA", so every tracking event below carries a value.
        if (TextUtils.isEmpty(adPlaceName)) {
            adPlaceName = "NA";
        }

        EasyTracker.getInstance().trackEvent("click_watch_video", EasyTracker.ParameterMaps.createSingleValueMap(adPlaceName));
        // There are three outcomes. If no ad is ready, a toast appears and possibly the lucky
        // dialog. If an ad is ready and the presenter is loaded, it is shown at once. If an ad is
        // ready but the presenter is not loaded, the helper is asked to show it, with a load event
        // tracked.
        if (!mRewardedVideoHelper.isRewardVideoReady()) {
            Toast.makeText(this, getString(R.string.msg_ads_load_failed) ,
                    Toast.LENGTH_SHORT).show();
            if (isShouldShowLuckyRewardDialog(this)) {
                showLuckyRewardDialog(this);
            }
        } else if (mRewardedVideoHelper.isPresenterLoaded()) {
            EasyTracker.getInstance().trackEvent("com_r_ads_show", EasyTracker.ParameterMaps.createSingleValueMap(adPlaceName));
            mRewardedVideoHelper.showRewardVideo();
        } else {
            EasyTracker.getInstance().trackEvent("com_r_ads_load", EasyTracker.ParameterMaps.createSingleValueMap(adPlaceName));
            mRewardedVideoHelper.requestShowRewardVideo();
        }
    }

    public void onShowRetryViewRewardVideoDialog() {
        ViewRewardVideoNotCompletedDialogFragment.newInstance().showSafely(this, "ViewRewardVideoNotCompletedDialogFragment");
    }

    public boolean isAdLoaded(){
        return mRewardedVideoHelper.isPresenterLoaded();
    }

    public void loadRewardedVideo(){
        // A load starts only when the helper reports ready; otherwise the call does nothing.
        if (mRewardedVideoHelper.isRewardVideoReady()) {
            mRewardedVideoHelper.loadRewardVideo();
        }
    }

    public void resetRewardHelper() {

        if (mRewardedVideoHelper != null) {
            // The presenter is destroyed only when the helper still holds an activity, but the
            // reference is cleared either way, so the later pause and destroy steps skip it.
            BannerPresenter presenter = mRewardedVideoHelper.presenter;
            if (presenter != null) {
                if (mRewardedVideoHelper.activity != null) {
                    presenter.destroy(mRewardedVideoHelper.activity);
                }
                mRewardedVideoHelper.presenter = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mRewardedVideoHelper.onResume();
    }

    @Override
    public void onPause() {
        // The presenter is paused before super.onPause, while the activity is still in its resumed
        // state.
        BannerPresenter presenter = mRewardedVideoHelper.presenter;
        if (presenter != null) {
            presenter.pause(mRewardedVideoHelper.activity);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        BannerPresenter presenter = mRewardedVideoHelper.presenter;
        if (presenter != null) {
            presenter.destroy(mRewardedVideoHelper.activity);
        }
        super.onDestroy();
    }

    /**
     * getHostActivity can return null, for example when the dialog is no longer attached, so the
     * click is dropped instead of dereferencing null.
     */
    public static class LoadRewardVideoFailedDialogFragment extends RewardedVideoHelper.BaseLoadRewardVideoFailedDialogFragment<RewardedVideoActivity<?>> {
        public static LoadRewardVideoFailedDialogFragment newInstance() {
            return new LoadRewardVideoFailedDialogFragment();
        }

        @Override
        public void onReloadRewardVideoButtonClicked() {
            RewardedVideoActivity<?> activity = getHostActivity();
            if (activity != null) {
                activity.onReloadRewardVideoButtonClicked();
            }
        }
    }

    public static class ViewRewardVideoNotCompletedDialogFragment extends RewardedVideoHelper.BaseViewRewardVideoNotCompletedDialogFragment<RewardedVideoActivity<?>> {
        public static ViewRewardVideoNotCompletedDialogFragment newInstance() {
            return new ViewRewardVideoNotCompletedDialogFragment();
        }

        /**
         * Cancel only reloads an ad for later use, while continue asks the helper to show the
         * video again.
         */
        @Override
        public void onCancelClicked() {
            RewardedVideoActivity<?> activity = getHostActivity();
            if (activity != null) {
                activity.loadRewardedVideo();
            }
        }

        @Override
        public void onContinueClicked() {
            RewardedVideoActivity<?> activity = getHostActivity();
            if (activity != null) {
                activity.onRetryViewRewardVideoButtonClicked();
            }
        }
    }

    private void showLuckyRewardDialog(@NonNull FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // If a dialog with this tag is already present, the method returns, so a failed load and a
        // click cannot stack two lucky-reward dialogs.
        Fragment currentFragment = fragmentManager.findFragmentByTag("LuckyRewardDialogFragment");
        if (currentFragment != null) {
            return;
        }

        LuckyRewardDialogFragment frag = LuckyRewardDialogFragment.newInstance();
        if (frag.isAdded()) {
            return;
        }
        frag.showSafely(activity, "LuckyRewardDialogFragment");
    }
}

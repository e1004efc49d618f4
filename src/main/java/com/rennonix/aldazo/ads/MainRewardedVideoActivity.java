/*
 * Adds the locked-picture unlock flow to the rewarded-video base. showWatchRewardedVideoOrTry
 * remembers the picture and its source, then opens the unlock dialog with a RewardVideoCallback. A
 * diamond unlock and a finished video both end in unlockAndOpenPicture, which uses up the
 * remembered picture once. The pending picture and source are shared fields, so a new offer
 * replaces an earlier one.
 */
package com.rennonix.aldazo.ads;

import androidx.annotation.NonNull;

import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;
import com.rennonix.aldazo.main.ui.dialog.UnlockArtDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.UnlockArtLoadingDialogFragment;

import app.challenge.VipUnlockTracker;
import app.common.core.ui.mvp.presenter.Presenter;
import app.core.ThinkLog;
import app.net.colorapi.ColorApiClient;
import app.net.colorapi.UnlockTrackRequest;

/**
 * Rewarded-video screen that lists pictures: a tap on a locked picture offers to unlock it with a
 * diamond or by watching a video ("R_UnlockVipReward"). Either way the picture is unlocked, the
 * unlock is reported, and the picture opens.
 */
public abstract class MainRewardedVideoActivity<P extends Presenter> extends RewardedVideoActivity<P> {
    public static final ThinkLog gDebug = ThinkLog.forClass(MainRewardedVideoActivity.class);

    /**
     * The locked picture waiting for its unlock, and where it was tapped; null when none waits.
     */
    public ColorFillInfo mUnlockColorFillInfo;
    /**
     * Where the unlock started. Unlike the picture, it is not cleared after use, and it goes with
     * both the unlock report and the opened picture.
     */
    public String mUnlockSource;

    /**
     * Offers the locked picture: use a diamond or watch a video.
     */
    public void showWatchRewardedVideoOrTry(@NonNull ColorFillInfo colorFillInfo, String source) {
        mUnlockColorFillInfo = colorFillInfo;
        mUnlockSource = source;
        // The callback holds this activity, so the dialog's answers reach it.
        UnlockArtDialogFragment.newInstance(UnlockArtDialogFragment.SOURCE_FROM_CLICK_VIP_ART, new RewardVideoCallback(this))
                .showSafely(this, "UnlockArtDialogFragment");
    }

    /**
     * The video was watched to the end: the waiting picture is unlocked.
     */
    @Override
    public void onRewardedAdClosedAndRewarded() {
        gDebug.debug("==> onRewardedAdClosedAndRewarded");
        // When no picture is waiting, for example on a reward that arrives after a diamond unlock,
        // this does nothing.
        unlockAndOpenPicture();
    }

    /**
     * Marks the waiting picture unlocked, reports the unlock and opens the picture.
     */
    public void unlockAndOpenPicture() {
        ColorFillInfo colorFillInfo = mUnlockColorFillInfo;
        if (colorFillInfo == null) {
            return;
        }
        // Cleared first, so that a second call does not unlock and open the picture again.
        mUnlockColorFillInfo = null;
        // The picture is unlocked locally before the report, so it opens unlocked whatever happens
        // to the network request.
        VipUnlockTracker.getInstance().unlockVipPicture(this, colorFillInfo.getId());
        // The unlock is reported on its own thread, keeping the network call off the main thread.
        new Thread(new UnlockTrackRequest(ColorApiClient.getInstance(this), colorFillInfo.getId(), mUnlockSource)).start();
        // newTask is false because this context is an activity.
        ColorFillActivity.start(this, colorFillInfo, false, mUnlockSource);
    }

    /**
     * Answers the unlock dialogs for its activity: a spent diamond unlocks at once; "watch video"
     * shows a loaded video, or else the loading dialog while a video loads.
     */
    public static class RewardVideoCallback implements UnlockArtDialogFragment.UnlockCallback, UnlockArtLoadingDialogFragment.AdLoadingCallback {
        public final MainRewardedVideoActivity<?> activity;

        public RewardVideoCallback(MainRewardedVideoActivity<?> activity) {
            this.activity = activity;
        }

        @Override
        public void onUnlocked() {
            activity.unlockAndOpenPicture();
        }

        @Override
        public void onWatchVideoClicked() {
            // A video that is already loaded plays at once, with the source "unlock_list".
            if (activity.isAdLoaded()) {
                activity.onViewRewardVideoButtonClicked("unlock_list");
            } else {
                // Otherwise a load starts, and the loading dialog waits on it with this same
                // callback as its AdLoadingCallback.
                activity.loadRewardedVideo();
                UnlockArtLoadingDialogFragment.newInstance(this).showSafely(activity, "UnlockArtLoadingDialogFragment");
            }
        }
    }
}

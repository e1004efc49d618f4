/*
 * Shows a full-screen reward screen with the granted props icon, a "+N" count and a continuously
 * rotating flash image, plus an optional button that offers a rewarded video for the same reward
 * again. newInstance stores the props data in arguments, onViewCreated reads them back into fields
 * before binding views and starting the animation, and the base class's rewarded-video flow ends
 * in onRewardedAdClosedAndRewarded, which credits the props again and notifies the host activity.
 * Tapping the screen or releasing the back key runs mFinishAction.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.rennonix.aldazo.main.business.feature.UserAssetsManager;

import app.main.AdReporter;
import app.main.glide.DateUtils2;
import app.tracking.EasyTracker;

import daily.color.paint.R;

import java.util.Locale;

import we.studio.embed.EmbedSDK;

public class SingleReceivedDialogFragment extends BaseRewardedDialogFragment {

    /**
     * Argument keys written by newInstance and read back in onViewCreated.
     */
    public static final String BUNDLE_SOURCE = "source";

    public static final String BUNDLE_PROPS_ID = "props_id";
    public static final String BUNDLE_PROPS_ICON_RES_ID = "props_icon_res_id";
    public static final String BUNDLE_PROPS_COUNT = "props_count";
    public static final String BUNDLE_SHOW_ONCE_AGAIN_BUTTON = "show_once_again_button";

    /**
     * Kept as a field so the reward callback can hide the button after granting.
     */
    public View vDoubleReceiveContainer;

    @DrawableRes
    public int mPropsIconResId;
    public int mPropsCount;
    public String mPropsId;
    public String mSource;
    public Runnable mFinishAction;
    public boolean showOnceAgainButton;

    /**
     * Held so onDestroyView can cancel the infinitely repeating animation.
     */
    private ValueAnimator mRotationAnimator;

    /**
     * Convenience overload that always shows the once-again button.
     */
    @NonNull
    public static SingleReceivedDialogFragment newInstance(@Nullable String mSource, @NonNull String mPropsId, @DrawableRes int mPropsIconResId, int mPropsCount, @Nullable Runnable finishAction) {
        return newInstance(mSource, mPropsId, mPropsIconResId, mPropsCount, true, finishAction);
    }

    @NonNull
    public static SingleReceivedDialogFragment newInstance(@Nullable String mSource, @NonNull String mPropsId, @DrawableRes int mPropsIconResId, int mPropsCount, boolean showOnceAgain, @Nullable Runnable finishAction) {
        SingleReceivedDialogFragment singleReceivedDialogFragment = new SingleReceivedDialogFragment();
        final Bundle bundle = new Bundle();
        // An empty or null source is not stored, so mSource reads back as null and is later
        // reported as an empty string.
        if (!TextUtils.isEmpty(mSource)) {
            bundle.putString(BUNDLE_SOURCE, mSource);
        }

        bundle.putString(BUNDLE_PROPS_ID, mPropsId);
        bundle.putInt(BUNDLE_PROPS_ICON_RES_ID, mPropsIconResId);
        bundle.putInt(BUNDLE_PROPS_COUNT, mPropsCount);
        bundle.putBoolean(BUNDLE_SHOW_ONCE_AGAIN_BUTTON, showOnceAgain);
        singleReceivedDialogFragment.setArguments(bundle);

        // mFinishAction lives only in this field, not in the arguments, so a fragment recreated by
        // the system starts with it null and its finish action is lost.
        singleReceivedDialogFragment.mFinishAction = finishAction;
        return singleReceivedDialogFragment;
    }

    /**
     * Full screen. The no-title feature comes from the frameless style (ThinkDialogFragment),
     * requested before the dialog content is set.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // Hide the title bar and show the dialog in full screen
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater,
                      @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {

        // Reports the ad scene as shown on every view inflation, including when the view is
        // recreated.
        final Context context = getContext();
        if (context != null) {
            EmbedSDK.reportAdSceneShow(context, "9943312714838328577");
        }

        View view = inflater.inflate(R.layout.dialog_fragment_single_received, container, false);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // Forces both dimensions to match the parent, overriding the dialog window's default size.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final AppCompatImageView ivReceivedFlashBg = view.findViewById(R.id.iv_received_flash_bg);
        final AppCompatImageView ivPropsIcon = view.findViewById(R.id.iv_received_props_icon);
        final AppCompatTextView tvPropsCount = view.findViewById(R.id.tv_received_props_count);

        vDoubleReceiveContainer = view.findViewById(R.id.ll_double_receive_container);

        // Missing values fall back: props id to "invalid", which is non-empty and passes the later
        // check; icon to 0, which keeps the layout's own image; count to 0, shown as "+0 "; and
        // the button to hidden.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSource = bundle.getString(BUNDLE_SOURCE);
            mPropsId = bundle.getString(BUNDLE_PROPS_ID, "invalid");
            mPropsIconResId = bundle.getInt(BUNDLE_PROPS_ICON_RES_ID, 0);
            mPropsCount = bundle.getInt(BUNDLE_PROPS_COUNT, 0);
            showOnceAgainButton = bundle.getBoolean(BUNDLE_SHOW_ONCE_AGAIN_BUTTON, false);
        }

        if (mPropsIconResId != 0) {
            ivPropsIcon.setImageResource(mPropsIconResId);
        }

        // For example, a count of 5 gives "+5 " with a trailing space, using the default locale's
        // digits.
        tvPropsCount.setText(String.format(Locale.getDefault(), "+%d ", mPropsCount));

        // animation
        {
            // One full 0 to 360 degree turn every 6000 ms, repeated forever with ValueAnimator's
            // default easing on each turn.
            ValueAnimator rotationAnimator = ValueAnimator.ofFloat(0, 360).setDuration(6000);
            rotationAnimator.addUpdateListener(animation -> {
                if (ivReceivedFlashBg != null) {
                    ivReceivedFlashBg.setRotation((Float) animation.getAnimatedValue());
                }
            });
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.start();
            mRotationAnimator = rotationAnimator;
        }

        vDoubleReceiveContainer.setVisibility(showOnceAgainButton ? View.VISIBLE : View.GONE);

        // The click listener is attached only when the button is visible.
        if (showOnceAgainButton) {
            vDoubleReceiveContainer.setOnClickListener(v -> {

                final EasyTracker easyTracker = EasyTracker.getInstance();
                easyTracker.trackEvent("single_received_watch_video", null);

                final Context context = getContext();
                if (context != null) {
                    AdReporter.getInstance().reportRewardClick(context, "9943312714838328577");
                }
                // Tracking and the ad-click report happen before the rewarded-video request is
                // handed to the base class.
                onViewRewardVideoButtonClicked("single_receive_once_again");
            });
        }

        // A tap anywhere on the root view runs the finish action, then closes the dialog.
        view.setOnClickListener(v -> {
            if (mFinishAction != null) {
                mFinishAction.run();
            }
            dismissAllowingStateLoss();
        });

        // Loading starts as soon as the view exists, before the once-again button can be tapped.
        loadRewardedVideo();

        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Run the finish action when the back key is pressed
            dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
                // Only ACTION_UP counts, so one back press runs the action once rather than on
                // both down and up; returning false leaves the key to the dialog's normal back
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (mFinishAction != null) {
                        mFinishAction.run();
                    }
                }
                return false;
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops the endless animation from updating the destroyed view's image.
        if (mRotationAnimator != null) {
            mRotationAnimator.cancel();
            mRotationAnimator = null;
        }
        super.onDestroyView();
    }

    @Override
    public String getRewardedVideoPresenterStr() {
        return "R_SingleReceiveDoubleReward";
    }

    /**
     * Nothing to update when the video loads; button visibility depends only on the argument.
     */
    @Override
    public void onRewardedVideoLoaded() {
    }

    /**
     * Runs the same grant path as a completed rewarded video, without showing one.
     */
    public void grantOnceRewardAgain() {
        onRewardedAdClosedAndRewarded();
    }

    /**
     * Order: track, require a context, reject an empty props id with an error toast, report and
     * credit mPropsCount to the user's assets, notify the host activity, then hide the button so
     * this dialog offers no further video. For example, a count of 3 adds 3 more of mPropsId each
     * time this runs.
     */
    @Override
    public void onRewardedAdClosedAndRewarded() {
        final EasyTracker easyTracker = EasyTracker.getInstance();
        easyTracker.trackEvent("single_received_get_video_reward", null);

        final Context context = getContext();
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(mPropsId)) {
            DateUtils2.showToast(context, getString(R.string.error_data));
            return;
        }

        EmbedSDK.reportResourceRequired(context, mPropsId, mPropsCount, mSource == null ? "" : mSource);
        UserAssetsManager.getInstance().increasePropsCountWithCommit(context, mPropsId, mPropsCount);

        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof OnGetOnceRewardAgainListener) {
            if (TextUtils.isEmpty(mPropsId)) {
                DateUtils2.showToast(fragmentActivity, getString(R.string.error_receive_rewards));
                return;
            }
            ((OnGetOnceRewardAgainListener) fragmentActivity).onGetOnceRewardAgain(mPropsId, mPropsCount);
        }

        if (vDoubleReceiveContainer != null) {
            vDoubleReceiveContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Called on the host activity after the assets have already been increased.
     */
    public interface OnGetOnceRewardAgainListener {
        void onGetOnceRewardAgain(@NonNull String propsId, int propsCount);
    }

}

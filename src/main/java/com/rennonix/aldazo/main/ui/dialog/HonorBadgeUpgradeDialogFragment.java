/*
 * Shows a full-screen dialog announcing a new honor badge level. newInstance packs the badge icon,
 * level, description, reward icon and reward count into the fragment arguments, and onViewCreated
 * reads them back into the inflated layout. While the view exists, a repeating animator spins the
 * flash background, and onDestroyView cancels it. Confirm opens HonorActivity when a context is
 * available and then dismisses, while close only dismisses.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import app.main.glide.DateUtils2;

import com.rennonix.aldazo.main.ui.activity.HonorActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

import java.util.Locale;

public class HonorBadgeUpgradeDialogFragment extends ThinkDialogFragment<FragmentActivity> {

    public static final String BUNDLE_BADGE_ICON_RES_ID = "badge_icon_res_id";
    public static final String BUNDLE_BADGE_LEVEL = "badge_level";
    public static final String BUNDLE_DESCRIPTION = "description";

    public static final String BUNDLE_REWARD_ICON_RES_ID = "reward_icon_res_id";
    public static final String BUNDLE_REWARD_COUNT = "reward_count";

    /**
     * Held only so onDestroyView can cancel the endlessly repeating rotation; set in onViewCreated
     * and cleared to null on teardown.
     */
    @Nullable
    private ValueAnimator mFlashAnimator;


    /**
     * The values go into the arguments Bundle rather than fields so they come back when the system
     * recreates the fragment; an icon id of 0 is treated as absent by onViewCreated.
     */
    @NonNull
    public static HonorBadgeUpgradeDialogFragment newInstance(@DrawableRes int badgeIconResId,
                                                              int badgeLevel,
                                                              @NonNull String description,
                                                              @DrawableRes int rewardIconResId,
                                                              int rewardCount) {
        HonorBadgeUpgradeDialogFragment fragment = new HonorBadgeUpgradeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_BADGE_ICON_RES_ID, badgeIconResId);
        bundle.putInt(BUNDLE_BADGE_LEVEL, badgeLevel);
        bundle.putString(BUNDLE_DESCRIPTION, description);
        bundle.putInt(BUNDLE_REWARD_ICON_RES_ID, rewardIconResId);
        bundle.putInt(BUNDLE_REWARD_COUNT, rewardCount);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns early when no dialog or window exists yet; otherwise removes the title bar and
        // asks for full screen, and the title feature must be requested before the window's
        // content is set.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_honor_badge_upgrade, container, false);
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

        // MATCH_PARENT in both directions makes the window cover the whole screen; this runs on
        // every start and is skipped when there is no dialog or window.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final AppCompatImageView ivFlashBg = view.findViewById(R.id.iv_honor_badge_upgrade_flash_bg);
        final AppCompatImageView ivIcon = view.findViewById(R.id.iv_honor_badge_upgrade_icon);
        final AppCompatTextView tvLevel = view.findViewById(R.id.tv_honor_badge_upgrade_level);
        final AppCompatTextView tvDescription = view.findViewById(R.id.tv_honor_badge_upgrade_description);

        final AppCompatImageView ivRewardIcon = view.findViewById(R.id.iv_honor_badge_upgrade_reward_icon);
        final AppCompatTextView tvRewardCount = view.findViewById(R.id.tv_honor_badge_upgrade_reward_count);

        final AppCompatTextView tvConfirm = view.findViewById(R.id.tv_honor_badge_upgrade_confirm);
        final AppCompatTextView tvClose = view.findViewById(R.id.tv_honor_badge_upgrade_close);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            int badgeIconResId = arguments.getInt(BUNDLE_BADGE_ICON_RES_ID);
            // Zero means no icon was supplied, so the layout's own image and unselected state
            // stay; otherwise the icon is shown selected.
            if (badgeIconResId != 0) {
                ivIcon.setImageResource(badgeIconResId);
                ivIcon.setSelected(true);
            }
            // A missing level falls back to 1 before it is formatted.
            int level = arguments.getInt(BUNDLE_BADGE_LEVEL, 1);
            tvLevel.setText(DateUtils2.formatLevel(level));

            String description = arguments.getString(BUNDLE_DESCRIPTION, "");
            tvDescription.setText(description);

            int rewardIconResId = arguments.getInt(BUNDLE_REWARD_ICON_RES_ID);
            if (rewardIconResId != 0) {
                ivRewardIcon.setImageResource(rewardIconResId);
            }
            // A missing count reads as 0 and shows "+0 "; a count of 5 shows "+5 ", always with a
            // trailing space and digits in the default locale.
            tvRewardCount.setText(String.format(Locale.getDefault(), "+%d ", arguments.getInt(BUNDLE_REWARD_COUNT)));
        }

        // Turns the flash background one full circle every 6 seconds and repeats until the view is
        // destroyed; each frame sets the rotation straight from the angle between 0 and 360.
        ValueAnimator animator = ValueAnimator.ofFloat(0F, 360f).setDuration(6_000L);
        mFlashAnimator = animator;
        animator.addUpdateListener(animation -> {
            if (ivFlashBg != null) {
                float progress = (float) animation.getAnimatedValue();
                ivFlashBg.setRotation(progress);
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();

        // Opens the honor screen only while the fragment still has a context, but dismisses in
        // either case; dismissAllowingStateLoss does not throw if the activity state was already
        // saved.
        tvConfirm.setOnClickListener(v -> {
            Context context = getContext();
            if (context != null) {
                // Link to Honor Page
                startActivity(new Intent(context, HonorActivity.class));
            }
            dismissAllowingStateLoss();
        });

        // The close link is underlined and anti-aliased directly on the view's Paint.
        tvClose.getPaint().setUnderlineText(true);
        tvClose.getPaint().setAntiAlias(true);
        tvClose.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the view is torn down, since an infinite animator would otherwise keep
        // updating a detached view; nulling the field stops a second call from cancelling again.
        if (mFlashAnimator != null) {
            mFlashAnimator.cancel();
            mFlashAnimator = null;
        }
        super.onDestroyView();
    }
}

/*
 * Shows a non-cancelable two-step guide for keeping the app alive, with a header that plays an
 * animation in a loop. onCreateDialog loads two slide animations and installs a layout callback
 * that stores the app-screen view and lock icon, then links the animations. onStart starts the
 * loop after 2 seconds and onStop cancels it. Dismissing the dialog finishes the host activity.
 */
package com.welvelix.common.permissionguide.activity;

import com.welvelix.common.permissionguide.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.activity.DialogFragmentActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import app.common.core.permission.PermissionManager;
import app.main.PermissionGuard;

public class MiuiAntiKilledGuideDialogActivity extends DialogFragmentActivity {

    @Override
    public void showDialogFragment() {
        HowToDoDialogFragment.newInstance().showSafely(this, "HowToDoDialogFragment");
    }

    public static class HowToDoDialogFragment extends ThinkDialogFragment {
        /**
         * Set by the layout callback. onStart and onStop use it without a null check, so the
         * layout must be inflated before the fragment starts.
         */
        public View mAppScreenView;
        public ImageView mLockIconImageView;
        public Animation mSlideDown;
        public Animation mSlideUp;

        public static HowToDoDialogFragment newInstance() {
            HowToDoDialogFragment fragment = new HowToDoDialogFragment();
            fragment.setCancelable(false);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            PermissionGuard.PermissionSlides spec = (PermissionGuard.PermissionSlides) PermissionManager.getInstance().getSpec();

            String appName = spec.getAppName();
            String tipStepOne = getString(R.string.dialog_msg_miui_how_to_anti_killed_1);
            // Only the second step is formatted with the app name.
            String tipStepTwo = getString(R.string.dialog_msg_miui_how_to_anti_killed_2, appName);
            String tip = tipStepOne + "<br>" + tipStepTwo;

            // Loaded before the builder is set up, so both animations exist when setupAnimation
            // attaches listeners from the inflation callback.
            mSlideDown = AnimationUtils.loadAnimation(getContext(), R.anim.miui_anti_killed_slide_down);
            mSlideUp = AnimationUtils.loadAnimation(getContext(), R.anim.miui_anti_killed_slide_up);

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getContext());
            builder.customLayoutResId = R.layout.dialog_title_anti_killed_miui;
            builder.customLayoutCallback = new ThinkDialogFragment.Builder.CustomViewCallback() {
                @Override
                public void onViewInflated(View layoutView) {
                    ImageView bgPanelImageView = (ImageView) layoutView.findViewById(R.id.iv_background_panel);
                    bgPanelImageView.setColorFilter(spec.getSlidesBackgroundColor());
                    mLockIconImageView = (ImageView) layoutView.findViewById(R.id.iv_lock_icon);
                    ((ImageView) layoutView.findViewById(R.id.iv_app_icon)).setImageDrawable(spec.getIcon());
                    ((ImageView) layoutView.findViewById(R.id.iv_app)).setImageDrawable(spec.getMainImage());
                    mAppScreenView = layoutView.findViewById(R.id.v_app_screen);

                    setupAnimation();
                }
            };
            builder.titleAreaSize = ThinkDialogFragment.TitleAreaSize.BIG;
            builder.setTitle(R.string.dialog_title_how_to_anti_killed);
            builder.message = Html.fromHtml(tip);
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Finishes the host activity so it closes together with the dialog.
            super.onDismiss(dialog);

            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        /**
         * Chains the two animations into a loop. Slide-down hides the lock icon when it starts and
         * starts slide-up when it ends. Slide-up shows the icon again and re-posts the trigger
         * after 3000 ms. Example: the first slide-down begins 2 s after onStart, and each later
         * one 3 s after the previous slide-up ends.
         */
        private void setupAnimation() {
            mSlideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mLockIconImageView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mAppScreenView.startAnimation(mSlideUp);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            mSlideUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLockIconImageView.setVisibility(View.VISIBLE);
                    mAppScreenView.postDelayed(mTriggerAnimation, 3000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        /**
         * One final instance, so removeCallbacks in onStop matches and removes whichever post is
         * pending.
         */
        public final Runnable mTriggerAnimation = new Runnable() {
            @Override
            public void run() {
                mAppScreenView.startAnimation(mSlideDown);
            }
        };

        @Override
        public void onStart() {
            super.onStart();

            // Starts the first cycle; onStop undoes this.
            mAppScreenView.postDelayed(mTriggerAnimation, 2000);
        }

        @Override
        public void onStop() {
            // Clearing the running animation and removing the pending trigger breaks the loop, so
            // no listener or runnable touches the views after the dialog stops.
            mAppScreenView.clearAnimation();
            mAppScreenView.removeCallbacks(mTriggerAnimation);

            super.onStop();
        }
    }
}

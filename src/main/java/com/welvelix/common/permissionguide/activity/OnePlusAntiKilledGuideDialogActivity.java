/*
 * Shows a non-cancelable dialog with a custom header image that explains, in two steps, how to
 * keep the app from being killed. showDialogFragment() shows HowToDoDialogFragment, whose
 * onCreateDialog joins the two step strings and styles the header from the PermissionManager spec.
 * Dismissing the dialog finishes the host activity.
 */
package com.welvelix.common.permissionguide.activity;

import com.welvelix.common.permissionguide.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.activity.DialogFragmentActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import app.common.core.permission.PermissionManager;
import app.common.core.permission.PermissionSpec;
import app.main.PermissionGuard;

public class OnePlusAntiKilledGuideDialogActivity extends DialogFragmentActivity {

    @Override
    public void showDialogFragment() {
        HowToDoDialogFragment.newInstance().showSafely(this, "HowToDoDialogFragment");
    }

    public static class HowToDoDialogFragment extends ThinkDialogFragment {
        public static HowToDoDialogFragment newInstance() {
            HowToDoDialogFragment fragment = new HowToDoDialogFragment();
            // Not cancelable, so back presses and touches outside the dialog do not dismiss it.
            fragment.setCancelable(false);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            PermissionSpec spec = PermissionManager.getInstance().getSpec();

            String tipStepOne = getString(R.string.dialog_msg_oneplus_how_to_anti_killed_1);
            String tipStepTwo = getString(R.string.dialog_msg_oneplus_how_to_anti_killed_2);
            // The steps are joined with an HTML line break, which Html.fromHtml below renders as
            // two lines. Neither step takes the app name.
            String tip = tipStepOne + "<br>" + tipStepTwo;

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getContext());
            builder.customLayoutResId = R.layout.dialog_title_anti_killed_oneplus;
            // Runs on the inflated header layout. It tints the background panel with the spec's
            // slide colour and sets the main app image. The spec must be a
            // PermissionGuard.PermissionSlides for both casts.
            builder.customLayoutCallback = new ThinkDialogFragment.Builder.CustomViewCallback() {
                @Override
                public void onViewInflated(View layoutView) {
                    ImageView bgPanelImageView = (ImageView) layoutView.findViewById(R.id.iv_background_panel);
                    bgPanelImageView.setColorFilter(((PermissionGuard.PermissionSlides)spec).getSlidesBackgroundColor());
                    ((ImageView) layoutView.findViewById(R.id.iv_app)).setImageDrawable(((PermissionGuard.PermissionSlides)spec).getMainImage());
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
            super.onDismiss(dialog);

            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}

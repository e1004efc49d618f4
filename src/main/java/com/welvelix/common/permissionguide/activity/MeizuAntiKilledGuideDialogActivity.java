/*
 * Shows a non-cancelable dialog with a custom header image that explains, in two steps, how to
 * keep the app from being killed. showDialogFragment() shows HowToDoDialogFragment. Its
 * onCreateDialog formats both steps with the app name, joins them, and styles the header from the
 * PermissionManager spec. Dismissing the dialog finishes the host activity.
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
import app.main.PermissionGuard;

public class MeizuAntiKilledGuideDialogActivity extends DialogFragmentActivity {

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
            // Cast once up front, so a spec of another type fails here before any string is built.
            // The same reference is captured by the layout callback below.
            PermissionGuard.PermissionSlides spec = (PermissionGuard.PermissionSlides) PermissionManager.getInstance().getSpec();

            String appName = spec.getAppName();
            String tipStepOne = getString(R.string.dialog_msg_meizu_how_to_anti_killed_1, appName);
            String tipStepTwo = getString(R.string.dialog_msg_meizu_how_to_anti_killed_2, appName);
            // Both steps take the app name as their format argument. The HTML line break between
            // them is rendered by Html.fromHtml as two lines.
            String tip = tipStepOne + "<br>" + tipStepTwo;

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getContext());
            builder.customLayoutResId = R.layout.dialog_title_anti_killed_meizu;
            // Tints the header's background panel with the slide colour and shows the main app
            // image in the iv_app view.
            builder.customLayoutCallback = new ThinkDialogFragment.Builder.CustomViewCallback() {
                @Override
                public void onViewInflated(View layoutView) {
                    ImageView bgPanelImageView = (ImageView) layoutView.findViewById(R.id.iv_background_panel);
                    bgPanelImageView.setColorFilter(spec.getSlidesBackgroundColor());
                    ((ImageView) layoutView.findViewById(R.id.iv_app)).setImageDrawable(spec.getMainImage());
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

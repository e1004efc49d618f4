/*
 * Shows a non-cancelable guide dialog on how to stop the app from being killed in the background,
 * and finishes the host activity once the dialog is dismissed. The host only starts the nested
 * fragment. The fragment builds a two-part HTML message and a custom title view whose tint and
 * images come from the global permission spec. Unlike the sibling guide, the message strings take
 * no app name, and the spec is kept as a plain PermissionSpec. It is cast to
 * PermissionGuard.PermissionSlides only when the title view is inflated.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.welvelix.common.permissionguide.R;
import com.welvelix.common.ui.activity.DialogFragmentActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import app.common.core.permission.PermissionManager;
import app.common.core.permission.PermissionSpec;
import app.main.PermissionGuard;

public class VivoAntiKilledGuideDialogActivity extends DialogFragmentActivity {
    @Override
    public void showDialogFragment() {
        HowToDoDialogFragment.newInstance().showSafely(this, "HowToDoDialogFragment");
    }

    public static class HowToDoDialogFragment extends ThinkDialogFragment {

        public static HowToDoDialogFragment newInstance() {
            HowToDoDialogFragment fragment = new HowToDoDialogFragment();
            // Back presses and outside taps are disabled, so the positive button is the way to
            // close the dialog.
            fragment.setCancelable(false);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final PermissionSpec spec = PermissionManager.getInstance().getSpec();

            // Neither string takes a format argument. The "<br>" between them turns into a line
            // break after Html.fromHtml parses the text.
            String message = getString(R.string.dialog_msg_vivo_how_to_anti_killed_1)
                    + "<br>" + getString(R.string.dialog_msg_vivo_how_to_anti_killed_2);

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getContext());
            //配置自定义标题View
            ThinkDialogFragment.Builder.CustomViewCallback customViewCallback
                    = new ThinkDialogFragment.Builder.CustomViewCallback() {
                // Called after the custom title layout is inflated. Each of the three casts
                // happens here, so a spec that is not PermissionSlides fails at inflation rather
                // than when the dialog is created.
                @Override
                public void onViewInflated(View view) {
                    ((ImageView) view.findViewById(R.id.iv_background_panel)).
                            setColorFilter(((PermissionGuard.PermissionSlides) spec).getSlidesBackgroundColor());
                    ((ImageView) view.findViewById(R.id.iv_app)).setImageDrawable(((PermissionGuard.PermissionSlides) spec).getMainImage());
                    //设置当前app的icon
                    ((ImageView) view.findViewById(R.id.iv_app_icon)).setImageDrawable(((PermissionGuard.PermissionSlides) spec).getIcon());
                }
            };
            builder.customLayoutResId = R.layout.dialog_title_anti_killed_vivo;
            builder.customLayoutCallback = customViewCallback;
            // Requests the larger title area so the custom layout has room.
            builder.titleAreaSize = TitleAreaSize.BIG;
            builder.setTitle(R.string.dialog_title_how_to_anti_killed);
            builder.message = Html.fromHtml(message);
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The base dismissal runs first. Then the host activity is finished, unless the
            // fragment has no activity any more, in which case getActivity returns null.
            super.onDismiss(dialog);
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}

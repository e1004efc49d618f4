/*
 * Shows a one-off how-to dialog picked by an integer index. show() starts the activity with the
 * index as an intent extra, and showDialogFragment() reads it back and passes it to
 * CommonGuideDialogFragment as an argument. The fragment maps the index to a message string, fills
 * in the app name and icon from the PermissionManager spec, and shows the dialog. While the dialog
 * is visible the TipIndicator is hidden. When the dialog stops, the tip is shown again with the
 * same index, and dismissing the dialog finishes the activity.
 */
package com.welvelix.common.permissionguide.activity;

import com.welvelix.common.permissionguide.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.welvelix.common.ui.activity.DialogFragmentActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import app.common.core.permission.PermissionManager;
import app.common.core.permission.TipIndicator;
import app.main.PermissionGuard;

public class CommonGuideDialogActivity extends DialogFragmentActivity {

    /**
     * Fully qualified name of another activity in this package, held as a string rather than a
     * class reference.
     */
    public static final String BLACK_BACKGROUND_ACTIVITY = "com.welvelix.common.permissionguide.activity.BlackBackgroundCommonGuideDialogActivity";

    /**
     * Intent extra key that carries one of the SAY_WHAT_* values from show() to
     * showDialogFragment().
     */
    public static final String INTENT_KEY_SAY_WHAT = "SayWhat";

    /**
     * SAY_WHAT_* values select the message in getMessageResId. All are non-negative, so each
     * passes the check in showDialogFragment. Brand values sit in blocks of 16: Huawei 16-21, MIUI
     * 32-33, OPPO 48-50, up to OnePlus 128-129.
     */
    public static final int SAY_WHAT_BIND_NOTIFICATION = 0;

    public static final int SAY_WHAT_HOW_TO_ENABLE_AUTO_START = 1;

    public static final int SAY_WHAT_FIND_AND_ENABLE = 2;

    public static final int SAY_WHAT_SINGLE_OPTION_ENABLE = 3;

    public static final int SAY_WHAT_MIUI_HOW_TO_ALLOW_FLOAT_WINDOW = 32;

    public static final int SAY_WHAT_MIUI_HOW_TO_ALLOW_FLOAT_WINDOW_ON_LOCK_SCREEN = 33;

    public static final int SAY_WHAT_OPPO_HOW_TO_ALLOW_FLOAT_WINDOW = 48;

    public static final int SAY_WHAT_OPPO_HOW_TO_ENABLE_AUTO_START = 49;

    public static final int SAY_WHAT_OPPO_HOW_TO_ENABLE_CALL = 50;

    public static final int SAY_WHAT_VIVO_HOW_TO_ALLOW_FLOAT_WINDOW = 64;

    public static final int SAY_WHAT_VIVO_HOW_TO_ENABLE_AUTO_START = 65;

    public static final int SAY_WHAT_VIVO_HOW_TO_ALLOW_FLOAT_WINDOW_ON_LOCK_SCREEN = 66;

    public static final int SAY_WHAT_SAMSUNG_S8_HOW_TO_ALLOW_BACKGROUND_RUNNING = 80;

    public static final int SAY_WHAT_SAMSUNG_OTHER_HOW_TO_ALLOW_BACKGROUND_RUNNING = 81;

    public static final int SAY_WHAT_MEIZU_HOW_TO_ALLOW_FLOAT_WINDOW = 96;

    public static final int SAY_WHAT_MEIZU_HOW_TO_ALLOW_BACKGROUND_RUNNING = 97;

    public static final int SAY_WHAT_SMARTISAN_HOW_TO_ALLOW_FLOAT_WINDOW = 112;

    public static final int SAY_WHAT_ONEPLUS_HOW_TO_ALLOW_BACKGROUND_RUNNING = 128;

    public static final int SAY_WHAT_ONEPLUS_HOW_TO_ALLOW_FLOAT_WINDOW = 129;

    public static final int SAY_WHAT_HUAWEI_HOW_TO_ALLOW_BACKGROUND_RUNNING = 16;

    public static final int SAY_WHAT_HUAWEI_HOW_TO_ALLOW_BACKGROUND_RUNNING_EMUI5 = 17;

    public static final int SAY_WHAT_HUAWEI_HOW_TO_ALLOW_BACKGROUND_RUNNING_ABOVE_EMUI8 = 21;

    public static final int SAY_WHAT_HUAWEI_HOW_TO_ALLOW_FLOAT_WINDOW = 18;

    public static final int SAY_WHAT_HUAWEI_HOW_TO_ENABLE_CAMERA_PERMISSION = 19;

    public static final int SAY_WHAT_HUAWEI_HOW_TO_ENABLE_AUTO_START_ABOVE_EMUI8 = 20;

    /**
     * Starts the activity with the given index. FLAG_ACTIVITY_NEW_TASK lets this be called from a
     * context that is not an Activity, such as an application or service context.
     */
    public static void show(Context context, int SayWhatIndex) {
        Intent intent = new Intent(context, CommonGuideDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(INTENT_KEY_SAY_WHAT, SayWhatIndex);
        context.startActivity(intent);
    }

    @Override
    public void showDialogFragment() {
        // A missing extra reads as -1, so an intent without an index closes the activity without
        // showing anything.
        final int SayWhatIndex = getIntent().getIntExtra(INTENT_KEY_SAY_WHAT, -1);
        if (SayWhatIndex < 0) {
            finish();
            return;
        }

        // Example: show(context, 32) arrives here as 32 and becomes the fragment's say_what_index
        // argument.
        CommonGuideDialogFragment.newInstance(SayWhatIndex)
                .showSafely(this, "CommonGuideDialogFragment");
    }

    /**
     * Takes its index from arguments rather than a constructor, so the value comes back when the
     * fragment manager re-creates the fragment.
     */
    public static class CommonGuideDialogFragment extends ThinkDialogFragment {

        public static final String ARGS_KEY_SAY_WHAT_INDEX = "say_what_index";

        /**
         * Copied from the arguments in onCreateDialog and read by onStop for the tip; it stays 0
         * until then.
         */
        public int mSayWhatIndex = 0;

        public static CommonGuideDialogFragment newInstance(final int SayWhatIndex) {
            CommonGuideDialogFragment fragment = new CommonGuideDialogFragment();
            Bundle args = new Bundle();
            args.putInt(ARGS_KEY_SAY_WHAT_INDEX, SayWhatIndex);
            fragment.setArguments(args);
            return fragment;
        }

        @StringRes
        private int getMessageResId(int sayWhatIndex) {
            int resId = 0;
            switch (sayWhatIndex) {
                case SAY_WHAT_BIND_NOTIFICATION:
                    resId = R.string.th_dialog_msg_bind_notification;
                    break;
                case SAY_WHAT_MIUI_HOW_TO_ALLOW_FLOAT_WINDOW:
                    resId = R.string.dialog_msg_miui_how_to_allow_float_window;
                    break;
                case SAY_WHAT_MIUI_HOW_TO_ALLOW_FLOAT_WINDOW_ON_LOCK_SCREEN:
                    resId = R.string.dialog_msg_miui_how_to_allow_float_window_on_lock_screen;
                    break;
                case SAY_WHAT_OPPO_HOW_TO_ALLOW_FLOAT_WINDOW:
                    resId = R.string.dialog_msg_oppo_how_to_allow_float_window;
                    break;
                case SAY_WHAT_OPPO_HOW_TO_ENABLE_AUTO_START:
                    resId = R.string.dialog_msg_oppo_how_to_enable_auto_start;
                    break;
                case SAY_WHAT_OPPO_HOW_TO_ENABLE_CALL:
                    resId = R.string.dialog_msg_oppo_how_to_enable_call;
                    break;
                case SAY_WHAT_VIVO_HOW_TO_ALLOW_FLOAT_WINDOW:
                    resId = R.string.dialog_msg_vivo_how_to_allow_float_window;
                    break;
                case SAY_WHAT_VIVO_HOW_TO_ENABLE_AUTO_START:
                    resId = R.string.dialog_msg_vivo_how_to_enable_auto_start;
                    break;
                case SAY_WHAT_VIVO_HOW_TO_ALLOW_FLOAT_WINDOW_ON_LOCK_SCREEN:
                    resId = R.string.dialog_msg_vivo_how_to_allow_float_window_on_lock_screen;
                    break;
                case SAY_WHAT_SAMSUNG_S8_HOW_TO_ALLOW_BACKGROUND_RUNNING:
                    resId = R.string.dialog_msg_samsung_s8_how_to_enable_background_running;
                    break;
                case SAY_WHAT_SAMSUNG_OTHER_HOW_TO_ALLOW_BACKGROUND_RUNNING:
                    resId = R.string.dialog_msg_samsung_other_how_to_enable_background_running;
                    break;
                case SAY_WHAT_MEIZU_HOW_TO_ALLOW_FLOAT_WINDOW:
                    resId = R.string.dialog_msg_meizu_how_to_allow_float_window;
                    break;
                // The background-running index for this brand gets the auto-start text.
                case SAY_WHAT_MEIZU_HOW_TO_ALLOW_BACKGROUND_RUNNING:
                    resId = R.string.dialog_msg_meizu_how_to_enable_auto_start;
                    break;
                case SAY_WHAT_SMARTISAN_HOW_TO_ALLOW_FLOAT_WINDOW:
                    resId = R.string.dialog_msg_smartisan_how_to_allow_float_window;
                    break;
                case SAY_WHAT_ONEPLUS_HOW_TO_ALLOW_BACKGROUND_RUNNING:
                    resId = R.string.dialog_msg_oneplus_how_to_allow_background_running;
                    break;
                case SAY_WHAT_ONEPLUS_HOW_TO_ALLOW_FLOAT_WINDOW:
                    resId = R.string.dialog_msg_find_and_enable;
                    break;
                case SAY_WHAT_HOW_TO_ENABLE_AUTO_START:
                    resId = R.string.dialog_msg_how_to_enable_auto_start;
                    break;
                case SAY_WHAT_FIND_AND_ENABLE:
                    resId = R.string.dialog_msg_find_and_enable;
                    break;
                case SAY_WHAT_SINGLE_OPTION_ENABLE:
                    resId = R.string.dialog_msg_single_option_enable;
                    break;
                case SAY_WHAT_HUAWEI_HOW_TO_ALLOW_BACKGROUND_RUNNING:
                case SAY_WHAT_HUAWEI_HOW_TO_ALLOW_FLOAT_WINDOW:
                    resId = R.string.dialog_msg_find_and_enable;
                    break;
                case SAY_WHAT_HUAWEI_HOW_TO_ALLOW_BACKGROUND_RUNNING_ABOVE_EMUI8:
                    resId = R.string.dialog_msg_huawei_how_to_allow_background_running_above_emui8;
                    break;
                case SAY_WHAT_HUAWEI_HOW_TO_ENABLE_CAMERA_PERMISSION:
                    resId = R.string.dialog_msg_huawei_how_to_enable_camera;
                    break;
                case SAY_WHAT_HUAWEI_HOW_TO_ENABLE_AUTO_START_ABOVE_EMUI8:
                    resId = R.string.dialog_msg_huawei_how_to_enable_auto_start_above_emui8;
                    break;
                case SAY_WHAT_HUAWEI_HOW_TO_ALLOW_BACKGROUND_RUNNING_EMUI5:
                    resId = R.string.dialog_msg_find_and_disable;
                    break;
            }

            return resId;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Arguments are set only by newInstance, so the fragment has to be created through it.
            int sayWhatIndex = getArguments().getInt(ARGS_KEY_SAY_WHAT_INDEX);
            mSayWhatIndex = sayWhatIndex;
            @StringRes int resId = getMessageResId(sayWhatIndex);
            // The cast requires the installed spec to be a PermissionGuard.PermissionSlides. Both
            // the title icon and the app name come from it.
            PermissionGuard.PermissionSlides spec = (PermissionGuard.PermissionSlides) PermissionManager.getInstance().getSpec();
            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getActivity());
            builder.titleIcon = spec.getIcon();
            builder.setTitle(R.string.dialog_title_how_to_do);
            // The message resource is formatted with the app name as its argument, then parsed as
            // HTML so markup in the string is rendered. Example: index 32 gives
            // dialog_msg_miui_how_to_allow_float_window with the app name filled in.
            builder.message = Html.fromHtml(getString(resId, spec.getAppName()));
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

        @Override
        public void onStart() {
            super.onStart();
            // Hides the tip while the dialog is on screen. onStop reverses this.
            TipIndicator.hide(getContext());
        }

        @Override
        public void onStop() {
            // Bring the guide tip back once the dialog leaves the screen
            Context context = getContext();
            // getContext() is null once the fragment is detached, so the tip is shown again only
            // while a context exists. This happens before super.onStop.
            if(context != null) {
                // Built from the same index the dialog showed, so the tip and the dialog refer to
                // the same guide.
                TipIndicator.TipData tipData = new TipIndicator.TipData(mSayWhatIndex);
                TipIndicator.TipCallback callback = new EmptyCallback();
                TipIndicator.show(context, tipData, callback);
            }

            super.onStop();
        }
    }

    /**
     * Overrides nothing, so every TipCallback method keeps the interface's default. onStop uses it
     * because a callback is required but no reaction is needed.
     */
    public static class EmptyCallback implements TipIndicator.TipCallback {
    }
}

/*
 * Shows a non-cancelable prompt asking the user to grant a permission, sized to 84% of the screen
 * width on a transparent window background. Each time the view is created it stores the start of
 * the current day in preferences and records a tracking event. The close icon only dismisses. The
 * open button checks accessibility through PermissionGuard; if it is not yet enabled, it notifies
 * a host activity that implements OnRequestPermissionListener and schedules a check. In every case
 * where a host activity is present, the dialog is then dismissed.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

import app.main.PermissionGuard;
import app.main.PrefsStore;
import app.main.glide.DateUtils2;
import app.tracking.EasyTracker;

public class FloatingWindowPermissionDialogFragment extends ThinkDialogFragment<FragmentActivity> {
    @NonNull
    public static FloatingWindowPermissionDialogFragment newInstance() {
        return new FloatingWindowPermissionDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style is set in onCreate, before the dialog is created, so the missing title and the
        // theme take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ExchangeConfirmDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Blocks dismissal by the back key and by outside touches; only the two buttons close the
        // dialog.
        setCancelable(false);

        // Remember the day this dialog was last shown
        Context context = this.getContext();
        if (context != null) {
            // Storing the start of the day rather than the exact time makes every showing on the
            // same day write the same value.
            long today = DateUtils2.toStartOfDay(System.currentTimeMillis());
            PrefsStore.prefs.setLong(context, "last_show_grant_float_window_permission_time", today);
        }

        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A fully transparent window background leaves only the inflated layout's own
                // background visible.
                ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
                window.setBackgroundDrawable(colorDrawable);
            }
        }

        EasyTracker.getInstance().trackEvent("floating_window_show_permission_dialog", null);

        return inflater.inflate(R.layout.dialog_fragment_floating_window_permission, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // For example, a 1080 px wide screen gives 1080 * 0.84 = 907.2, truncated to 907
                // px; the height keeps the window's current value.
                lp.width = (int) (metrics.widthPixels * 0.84);
                window.setLayout(lp.width, lp.height);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatImageView ivFloatingWindowPermissionClose = view.findViewById(R.id.iv_floating_window_permission_close);
        AppCompatTextView tvFloatingWindowPermissionOpen = view.findViewById(R.id.tv_floating_window_permission_open);

        ivFloatingWindowPermissionClose.setOnClickListener(v -> {
            EasyTracker.getInstance().trackEvent("floating_window_cancel_request_permission", null);
            dismissAllowingStateLoss();
        });
        tvFloatingWindowPermissionOpen.setOnClickListener(v -> {
            EasyTracker.getInstance().trackEvent("floating_window_agree_request_permission", null);

            FragmentActivity activity = this.getActivity();
            if (activity == null) {
                return;
            }

            // If accessibility is already enabled, the tap only dismisses the dialog.
            if (!PermissionGuard.isAccessibilityEnabled(activity)) {
                // Notifying the host is optional: only activities that implement the listener are
                // told.
                if (activity instanceof OnRequestPermissionListener) {
                    ((OnRequestPermissionListener) activity).onRequestPermission();
                }

                EasyTracker.getInstance().trackEvent("floating_window_request_permission", null);

                PermissionGuard.scheduleAccessibilityCheck(activity);
            }
            dismissAllowingStateLoss();
        });
    }

    /**
     * Implemented by a host activity that wants to be told when the user agrees, just before the
     * accessibility check is scheduled.
     */
    public interface OnRequestPermissionListener {
        void onRequestPermission();
    }
}

/*
 * Shows a bottom-anchored, full-width dialog with two icons for choosing whether to share a video
 * or a picture. onCreateView inflates the layout, onStart restyles the window once the dialog
 * exists, and onViewCreated wires each icon to callSelectShareContentType with its code. The
 * choice reaches only a target fragment that implements OnContentTypeSelectedListener; with no
 * such target a click still closes the dialog but nothing is notified.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

public final class ShareContentTypeDialogFragment extends ThinkDialogFragment<FragmentActivity> {

    /**
     * Codes passed to onSelectShareContentType; the click handlers below only ever send TYPE_VIDEO
     * or TYPE_PICTURE.
     */
    public static final int TYPE_INVALID = -1;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_PICTURE = 1;

    @NonNull
    public static ShareContentTypeDialogFragment newInstance() {
        final ShareContentTypeDialogFragment shareContentTypeDialogFragment = new ShareContentTypeDialogFragment();
        return shareContentTypeDialogFragment;
    }


    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater,
                      @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_share_content_type, container, false);
        return view;
    }

    /**
     * Window styling is applied here because the dialog and its window exist by onStart; if either
     * is null the dialog keeps its default frame and position.
     */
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

        // A transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.DialogAnimation);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;

        // Stretch the dialog to the full screen width.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        // Changes to the attributes object take effect only after it is written back with
        // setAttributes.
        window.setAttributes(layoutParams);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final AppCompatImageView ivTypeVideo = view.findViewById(R.id.iv_share_content_type_video);
        final AppCompatImageView ivTypePicture = view.findViewById(R.id.iv_share_content_type_picture);

        ivTypeVideo.setOnClickListener(v -> callSelectShareContentType(TYPE_VIDEO));

        ivTypePicture.setOnClickListener(v -> callSelectShareContentType(TYPE_PICTURE));
    }

    /**
     * Notifies the listener first, then dismisses; dismissAllowingStateLoss avoids the exception
     * dismiss() would throw if the host state is already saved.
     */
    private void callSelectShareContentType(int type) {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof OnContentTypeSelectedListener) {
            OnContentTypeSelectedListener onContentTypeSelectedListener = (OnContentTypeSelectedListener) targetFragment;
            onContentTypeSelectedListener.onSelectShareContentType(type);
        }
        dismissAllowingStateLoss();
    }

    public interface OnContentTypeSelectedListener {
        void onSelectShareContentType(int type);
    }
}

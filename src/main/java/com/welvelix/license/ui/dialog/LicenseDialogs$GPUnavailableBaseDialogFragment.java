package com.welvelix.license.ui.dialog;

import com.welvelix.license.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;
/**
 * Tells the user that the service is unavailable. Every dismissal ends in onDialogClosed, whatever
 * closed the dialog.
 */
public abstract class LicenseDialogs$GPUnavailableBaseDialogFragment extends ThinkDialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Builder builder = new Builder(getActivity());
        builder.setTitle2(R.string.dialog_title_unavailable_gp_service);
        builder.messageResId = R.string.dialog_message_unavailable_gp_service;
        builder.setPositiveButton(R.string.got_it, null);

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        onDialogClosed();
    }

    public abstract void onDialogClosed();
}

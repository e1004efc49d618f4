package com.welvelix.license.ui.dialog;

import com.welvelix.license.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;
/**
 * Confirms an upgrade. onDialogClosed runs on any dismissal, including the OK button, which has no
 * listener of its own.
 */
public abstract class LicenseDialogs$ProLicenseUpgradedBaseDialogFragment extends ThinkDialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Builder builder = new Builder(getContext());
        builder.setImage(R.drawable.img_vector_up_to_pro);
        builder.setTitle2(R.string.license_upgraded);
        builder.messageResId = R.string.dialog_message_license_upgraded;
        builder.setPositiveButton(R.string.ok, null);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onDialogClosed();
    }

    public abstract void onDialogClosed();
}

package com.welvelix.license.ui.dialog;

import com.welvelix.license.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;
/**
 * Tells the user that billing is unavailable. Subclasses react through onDialogClosed.
 */
public abstract class LicenseDialogs$GPBillingUnavailableBaseDialogFragment extends ThinkDialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Builder builder = new Builder(getActivity());
        builder.setTitle2(R.string.dialog_title_gp_billing_unavailable);
        builder.messageResId = R.string.dialog_message_gp_billing_unavailable;
        builder.setPositiveButton(R.string.got_it, null);

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, whether from the button, a back press or code.
        super.onDismiss(dialog);

        onDialogClosed();
    }

    public abstract void onDialogClosed();
}

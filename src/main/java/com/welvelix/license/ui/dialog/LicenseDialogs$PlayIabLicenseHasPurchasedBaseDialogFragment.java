package com.welvelix.license.ui.dialog;

import com.welvelix.license.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;
/**
 * Shown when a license is already purchased. Subclasses supply the contact action.
 */
public abstract class LicenseDialogs$PlayIabLicenseHasPurchasedBaseDialogFragment extends ThinkDialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Builder builder = new Builder(getContext());
        builder.messageResId = R.string.dialog_message_already_purchase_iab_license;
        builder.setPositiveButton(R.string.got_it, null);
        builder.setNegativeButton(R.string.contact_us, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onContactUsButtonClicked();
            }
        });
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Unlike the sibling dialogs, dismissal here runs no subclass hook.
        super.onDismiss(dialog);
    }

    public abstract void onContactUsButtonClicked();
}

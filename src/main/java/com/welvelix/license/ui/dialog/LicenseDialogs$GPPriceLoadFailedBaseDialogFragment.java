package com.welvelix.license.ui.dialog;

import com.welvelix.license.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;
/**
 * Tells the user that prices could not be loaded. The onDialogClosed hook runs on any dismissal.
 */
public abstract class LicenseDialogs$GPPriceLoadFailedBaseDialogFragment extends ThinkDialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Builder builder = new Builder(getActivity());
        builder.setTitle2(R.string.dialog_title_load_price_error);
        builder.messageResId = R.string.msg_price_load_error;
        builder.setPositiveButton(R.string.got_it, null);

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Calls super first so the fragment is torn down before the subclass reacts.
        super.onDismiss(dialog);

        onDialogClosed();
    }

    public abstract void onDialogClosed();
}

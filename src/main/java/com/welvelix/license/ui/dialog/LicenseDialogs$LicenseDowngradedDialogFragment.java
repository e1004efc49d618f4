package com.welvelix.license.ui.dialog;

import com.welvelix.license.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import app.core.ThemeHelper;
import license.billing.LicenseManager;

/**
 * Not cancelable, so the user must pick either the upgrade/renew button or the downgrade-to-free
 * button.
 */
public class LicenseDialogs$LicenseDowngradedDialogFragment extends ThinkDialogFragment {

    public static final String ARGS_KEY_DOWNGRADE_TYPE = "downgradeType";

    public static LicenseDialogs$LicenseDowngradedDialogFragment newInstance(int downgradeType) {
        LicenseDialogs$LicenseDowngradedDialogFragment dialogFragment = new LicenseDialogs$LicenseDowngradedDialogFragment();
        dialogFragment.setCancelable(false);

        Bundle data = new Bundle();
        data.putInt(ARGS_KEY_DOWNGRADE_TYPE, downgradeType);
        dialogFragment.setArguments(data);

        return dialogFragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String dialogTitle;
        String dialogMessage;

        // Type 3 is a subscription lapse and type 4 an expired trial. Any other value gets the
        // downgraded-store text.
        int downgradeType = getArguments().getInt(ARGS_KEY_DOWNGRADE_TYPE);
        if (downgradeType == 3) {
            dialogTitle = getString(R.string.license_downgraded);
            dialogMessage = getString(R.string.dialog_message_license_downgraded_play_subs_to_free);
        } else if (downgradeType == 4) {
            dialogTitle = getString(R.string.trial_license_expired);
            dialogMessage = getString(R.string.dialog_message_license_downgraded_trial_to_free);
        } else {
            dialogTitle = getString(R.string.license_downgraded);
            dialogMessage = getString(R.string.dialog_message_license_downgraded_thinkstore_to_free);
        }

        ThinkDialogFragment.Builder builder = new Builder(getContext());
        builder.setImage(R.drawable.img_vector_dialog_title_license_free);
        builder.title = dialogTitle;
        builder.message = dialogMessage;
        // Only type 3 offers Renew. The other types offer Upgrade to Pro, and both open the same
        // upgrade screen.
        if (downgradeType == 3) {
            builder.setPositiveButton(R.string.renew, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Activity activity = getActivity();
                    Intent intent = new Intent(activity, ThemeHelper.getUpgradeActivityClass());
                    // The fragment may already be detached, so the activity can be null. The
                    // dialog is dismissed either way.
                    if (activity != null) {
                        activity.startActivity(intent);
                    }

                    dismiss();
                }
            });

        } else {
            builder.setPositiveButton(R.string.upgrade_to_pro, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Activity activity = getActivity();

                    Intent intent = new Intent(activity, ThemeHelper.getUpgradeActivityClass());
                    if (activity != null) {
                        activity.startActivity(intent);
                    }

                    dismiss();
                }
            });
        }

        builder.setNegativeButton(R.string.downgrade_to_free, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Records the downgrade with value 0 before closing, so the choice persists after
                // the dialog goes away.
                LicenseManager.getInstance(getContext()).recordDowngrade(0);

                dismiss();
            }
        });
        return builder.create();
    }
}

/*
 * Groups the license and billing dialogs, each a ThinkDialogFragment that builds its dialog
 * through the shared Builder. Most are abstract: they fix the title, message and buttons, and
 * leave the reaction to a subclass through a hook, usually onDialogClosed called from onDismiss
 * after super.onDismiss. LicenseDowngradedDialogFragment is the complete one. Its text and
 * positive button depend on the downgrade type in its arguments, and its buttons either open the
 * upgrade screen or record the downgrade.
 */
package com.welvelix.license.ui.dialog;

import com.welvelix.license.R;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import android.app.Activity;
import android.content.Intent;
import app.core.ThemeHelper;
import license.billing.LicenseManager;

public class LicenseDialogs {
/**
 * Tells the user that billing is unavailable. Subclasses react through onDialogClosed.
 */
public static abstract class GPBillingUnavailableBaseDialogFragment extends ThinkDialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Builder builder = new Builder(getActivity());
        builder.setTitle(R.string.dialog_title_gp_billing_unavailable);
        builder.messageResId = R.string.dialog_message_gp_billing_unavailable;
        // The button has no listener of its own, so the subclass learns of the close only through
        // onDialogClosed.
        builder.setPositiveButton(R.string.got_it, null);

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, whether from the button, a back press or code.
        super.onDismiss(dialog);

        onDialogClosed();
    }

    /**
     * Runs after the base dismissal handling; implementations react to the dialog going away,
     * however it closed.
     */
    public abstract void onDialogClosed();
}

/**
 * Tells the user that prices could not be loaded. The onDialogClosed hook runs on any dismissal.
 */
public static abstract class GPPriceLoadFailedBaseDialogFragment extends ThinkDialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Builder builder = new Builder(getActivity());
        // Same shape as the billing dialog above: a fixed title and message, one got-it button,
        // and no button listener.
        builder.setTitle(R.string.dialog_title_load_price_error);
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

    /**
     * Called once per dismissal, after super.onDismiss; subclasses decide what follows the failed
     * price load.
     */
    public abstract void onDialogClosed();
}

/**
 * Tells the user that the service is unavailable. Every dismissal ends in onDialogClosed, whatever
 * closed the dialog.
 */
public static abstract class GPUnavailableBaseDialogFragment extends ThinkDialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Builder builder = new Builder(getActivity());
        builder.setTitle(R.string.dialog_title_unavailable_gp_service);
        builder.messageResId = R.string.dialog_message_unavailable_gp_service;
        builder.setPositiveButton(R.string.got_it, null);

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        onDialogClosed();
    }

    /**
     * Subclass hook for the service-unavailable case, called from onDismiss.
     */
    public abstract void onDialogClosed();
}

/**
 * Not cancelable, so the user must pick either the upgrade/renew button or the downgrade-to-free
 * button.
 */
public static class LicenseDowngradedDialogFragment extends ThinkDialogFragment {

    /**
     * Argument key shared by newInstance and onCreateDialog.
     */
    public static final String ARGS_KEY_DOWNGRADE_TYPE = "downgradeType";

    /**
     * The type goes into the arguments so it survives recreation; it should be one of the values
     * tested in onCreateDialog.
     */
    public static LicenseDowngradedDialogFragment newInstance(int downgradeType) {
        LicenseDowngradedDialogFragment dialogFragment = new LicenseDowngradedDialogFragment();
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
        // A bundle without the key yields 0, which falls to the last branch: for example, type 0
        // shows license_downgraded with the store message.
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
                    // The upgrade activity class comes from ThemeHelper, so the screen opened
                    // depends on it.
                    Intent intent = new Intent(activity, ThemeHelper.getUpgradeActivityClass());
                    // The fragment may already be detached, so the activity can be null. The
                    // dialog is dismissed either way.
                    if (activity != null) {
                        activity.startActivity(intent);
                    }

                    // dismiss runs after the start request, so the upgrade screen opens as this
                    // dialog closes.
                    dismiss();
                }
            });

        } else {
            // Same action as Renew: opens the upgrade activity if attached, then dismisses.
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

        // Shown for every type, so the user can always accept the free license.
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

/**
 * Shown when a license is already purchased. Subclasses supply the contact action.
 */
public static abstract class PlayIabLicenseHasPurchasedBaseDialogFragment extends ThinkDialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No title is set here; the dialog shows only the message and its two buttons.
        Builder builder = new Builder(getContext());
        builder.messageResId = R.string.dialog_message_already_purchase_iab_license;
        builder.setPositiveButton(R.string.got_it, null);
        // The contact button only calls the subclass hook; what contacting means is left to the
        // implementation.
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

    /**
     * Called on each press of the contact button.
     */
    public abstract void onContactUsButtonClicked();
}

/**
 * Confirms an upgrade. onDialogClosed runs on any dismissal, including the OK button, which has no
 * listener of its own.
 */
public static abstract class ProLicenseUpgradedBaseDialogFragment extends ThinkDialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Builder builder = new Builder(getContext());
        builder.setImage(R.drawable.img_vector_up_to_pro);
        builder.setTitle(R.string.license_upgraded);
        builder.messageResId = R.string.dialog_message_license_upgraded;
        builder.setPositiveButton(R.string.ok, null);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called after super.onDismiss, the same order as in the other hooked dialogs.
        onDialogClosed();
    }

    /**
     * Implementations run whatever follows a confirmed upgrade, once per dismissal.
     */
    public abstract void onDialogClosed();
}
}

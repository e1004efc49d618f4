/*
 * A stateless dialog button listener that dismisses whichever dialog it is attached to, shared
 * through one eagerly created instance.
 */
package app.challenge.ui;

import android.content.DialogInterface;

public final class CloseDialogListener implements DialogInterface.OnClickListener {
    /**
     * The only instance, built in the static initializer because the constructor is private.
     */
    public static final CloseDialogListener INSTANCE;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private CloseDialogListener() {
    }

    static {
        CloseDialogListener listener = new CloseDialogListener();
        INSTANCE = listener;
    }
}

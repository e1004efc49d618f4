/*
 * Dismisses the dialog whose button was clicked, whatever the button index, with one shared
 * instance serving all callers.
 */
package app.challenge.ui;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    /**
     * Sole instance, created in the static initializer since the constructor is private.
     */
    public static final DismissDialogListener INSTANCE;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private DismissDialogListener() {
    }

    static {
        DismissDialogListener listener = new DismissDialogListener();
        INSTANCE = listener;
    }
}

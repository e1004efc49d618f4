/*
 * Adapts AdapterView's item-click callback to the builder's neutral listener, so list dialogs
 * reuse the button callback.
 */
package app.core.util.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

/**
 * Row clicks of a Builder's item list: the builder's neutral listener gets the row position as
 * "which", then the dialog closes.
 */
public class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final ThinkDialogFragment.Builder builder;
    public final Dialog dialog;

    public DialogItemClickListener(ThinkDialogFragment.Builder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener, a row click still closes the dialog.
        if (builder.neutralListener != null) {
            builder.neutralListener.onClick(dialog, position);
        }
        // Dismiss runs after the listener, so the listener sees the dialog while it is still
        // showing.
        dialog.dismiss();
    }
}

package app.core.util.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

/**
 * A tap on a list row of a Builder dialog: reports the row to the builder's list listener (the
 * field named neutralListener, which the neutral button never uses) and closes the dialog.
 */
public class DialogItemClickListener implements AdapterView.OnItemClickListener {
    public final ThinkDialogFragment.Builder builder;
    public final AlertDialog dialog;

    public DialogItemClickListener(ThinkDialogFragment.Builder builder, AlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (builder.neutralListener != null) {
            builder.neutralListener.onClick(dialog, position);
        }
        dialog.dismiss();
    }
}

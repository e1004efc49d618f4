/*
 * Wraps a dialog fragment that shows an error text with a single OK button.
 */
package com.welvelix.common.ui;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

public class MarketHost {
public static class MarketExceptionDialogFragment extends ThinkDialogFragment {

    /**
     * The message travels in the arguments bundle under "message", so it survives the fragment
     * being recreated by the system.
     */
    public static MarketExceptionDialogFragment newInstance(String errorMessage) {
        MarketExceptionDialogFragment fragment = new MarketExceptionDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", errorMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads back the same key that newInstance wrote.
        String errorMessage = getArguments().getString("message");

        Builder builder = new Builder(getActivity());
        builder.message = errorMessage;
        builder.setPositiveButton(R.string.ok, null);
        return builder.create();
    }
}
}

/*
 * Shows a "please wait" dialog that cannot be canceled while a picture is saved. It builds its
 * content the same way as the rewarded-ad progress dialog, but passes a title style to the builder
 * instead of hiding the title.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

public class SavePicProgressDialogFragment extends ThinkDialogFragment {

    public static final String TAG = "SavePicProgressDialogFragment";

    public static SavePicProgressDialogFragment newInstance(){
        SavePicProgressDialogFragment fragment = new SavePicProgressDialogFragment();
        // The back key cannot close it, so the code that shows it must dismiss it.
        fragment.setCancelable(false);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because the builder places the view in the dialog it creates.
        View dialogContentView = inflater.inflate(R.layout.dialog_save_pic_progress, null);

        final TextView messageTextView = (TextView) dialogContentView.findViewById(R.id.tv_message);
        messageTextView.setText(getContext().getString(R.string.please_wait));

        Builder builder = new Builder(getActivity());
        builder.titleStyle = 8;
        builder.customView = dialogContentView;
        return builder.create();
    }


}

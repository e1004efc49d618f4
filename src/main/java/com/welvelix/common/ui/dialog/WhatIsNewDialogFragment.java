/*
 * Shows a "what's new" dialog: an image header, a title that carries the app's version name, and a
 * list of change lines, with a single OK button. newInstance stores the image resource and the
 * lines as arguments. onCreateDialog reads them back, builds the list view and hands it to
 * ThinkDialogFragment.Builder as the custom body. On dismissal it notifies the host activity when
 * that activity implements DismissCallback.
 */
package com.welvelix.common.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WhatIsNewDialogFragment extends ThinkDialogFragment {

    /**
     * The fragment must be created here, because onCreateDialog reads both argument keys
     * unconditionally.
     */
    public static WhatIsNewDialogFragment newInstance(@DrawableRes int imageTitleResId, String[] content) {
        Bundle arguments = new Bundle();
        WhatIsNewDialogFragment fragment = new WhatIsNewDialogFragment();
        arguments.putInt("imageTitleResId", imageTitleResId);
        arguments.putStringArray("content", content);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        // If the package lookup fails, version stays empty and the title is formatted with an
        // empty string.
        String version = "";
        try {
            PackageInfo info = getContext().getApplicationContext().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignored
        }

        View dialogView = View.inflate(getActivity(), R.layout.th_dialog_what_is_new, null);
        TextView title = (TextView)dialogView.findViewById(R.id.tv_title);
        title.setText(getContext().getString(R.string.th_dialog_what_is_new_title, version));

        ListView content = (ListView)dialogView.findViewById(R.id.th_lv_what_is_new);
        String[] fromProperty = new String[]{"ItemMessage"};
        int[] toProperty = new int[]{R.id.th_tv_list_item_what_is_new_content};
        ArrayList<Map<String, String>> myDataList = new ArrayList<>();
        Map<String, String> map;
        String[] message = getArguments().getStringArray("content");
        // Each line becomes a one-entry map whose "ItemMessage" key SimpleAdapter maps to the
        // row's content TextView.
        for (String s : message) {
            map = new HashMap<>();
            map.put("ItemMessage", s); // TextView message
            myDataList.add(map);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), myDataList, R.layout.th_list_item_what_is_new, fromProperty, toProperty);
        //ViewBinder for the ListView
        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // Returning false lets SimpleAdapter apply its default binding. Returning true
                // marks the view as handled, so a view with any other id is left untouched.
                if (data == null)
                    return false;

                int i = view.getId();
                if (i == R.id.th_tv_list_item_what_is_new_content) {
                    ((TextView) view).setText((String) data);
                }
                return true;
            }
        });
        content.setAdapter(simpleAdapter);
        Builder builder = new Builder(getActivity());
        // Setting an image switches Builder to image-title mode. No message is set, so dialogView
        // becomes the body, and the OK button has no listener.
        builder.setImage(getArguments().getInt("imageTitleResId"));
        builder.customView = dialogView;
        builder.setPositiveButton(R.string.ok, null);
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity instanceof DismissCallback) {
            ((DismissCallback) activity).onDismissed();
        }
    }

    public interface DismissCallback {
        void onDismissed();
    }


}

/*
 * Shows a bottom-anchored, full-width dialog listing four share targets in a one-row grid.
 * onViewCreated builds the list in initMethodList and gives the adapter onShareMethodSelected as
 * its click callback. A click forwards the chosen item's shareType string to the target fragment
 * when it implements OnShareListener, then closes the dialog; without such a target the click only
 * closes it.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.ui.adapter.ShareMethodAdapter;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

import java.util.ArrayList;

public class ShareMethodDialogFragment extends ThinkDialogFragment<FragmentActivity> {

    @NonNull
    public static ShareMethodDialogFragment newInstance() {
        return new ShareMethodDialogFragment();
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater,
                      @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_share_method, container, false);
    }

    /**
     * Same window setup as the other share dialogs: transparent background, DialogAnimation window
     * animations, bottom gravity and full display width, all skipped if the dialog or its window
     * is null.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.DialogAnimation);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;

        // Stretch the dialog to the full screen width.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initMethodList(view.findViewById(R.id.rv_share_method));
    }

    /**
     * Without a context the method returns before setting a layout manager or adapter, so the grid
     * stays empty.
     */
    private void initMethodList(@NonNull RecyclerView recyclerView) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Four columns with four items places every share target on a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));

        // List order fixes grid order; each item pairs a key string with an icon resource.
        ArrayList<ShareMethodAdapter.ShareMethodItem> data = new ArrayList<>();
        data.add(new ShareMethodAdapter.ShareMethodItem("wechat", R.drawable.ic_vector_share_wechat));
        data.add(new ShareMethodAdapter.ShareMethodItem("qq", R.drawable.ic_vector_share_qq));
        data.add(new ShareMethodAdapter.ShareMethodItem("weibo", R.drawable.ic_vector_share_weibo));
        data.add(new ShareMethodAdapter.ShareMethodItem("normal", R.drawable.ic_share_normal));

        // The method reference matches the adapter's callback shape of view, item and position.
        ShareMethodAdapter shareMethodAdapter = new ShareMethodAdapter(context, data, this::onShareMethodSelected);
        recyclerView.setAdapter(shareMethodAdapter);
    }

    /**
     * Only item.shareType is used; the receiver is the target fragment, so the caller must set one
     * before showing this dialog for the choice to be delivered.
     */
    public void onShareMethodSelected(View view, ShareMethodAdapter.ShareMethodItem item, int pos) {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof OnShareListener) {
            OnShareListener onShareListener = (OnShareListener) targetFragment;
            onShareListener.onShare(item.shareType);
        }
        dismissAllowingStateLoss();
    }

    public interface OnShareListener {
        void onShare(@NonNull String shareType);
    }
}

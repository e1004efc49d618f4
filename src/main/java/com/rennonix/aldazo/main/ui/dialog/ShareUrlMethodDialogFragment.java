/*
 * Shows the same four-target share grid as the fragment-targeted share dialog and reuses its
 * layout, but reports the chosen item's shareType to the hosting activity. onStart restyles the
 * window to sit at the bottom at full width, initMethodList fills a four-column grid, and
 * onShareMethodSelected is the adapter's click callback. The host activity must implement
 * OnUrlShareListener to receive the choice; otherwise a click only closes the dialog.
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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.ui.adapter.ShareMethodAdapter;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

import java.util.ArrayList;

public class ShareUrlMethodDialogFragment extends ThinkDialogFragment<FragmentActivity> {

    @NonNull
    public static ShareUrlMethodDialogFragment newInstance() {
        return new ShareUrlMethodDialogFragment();
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater,
                      @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        // Reuses the share-method layout, so the RecyclerView id looked up in onViewCreated must
        // exist in it.
        return inflater.inflate(R.layout.dialog_fragment_share_method, container, false);
    }

    /**
     * Transparent background, DialogAnimation, bottom gravity and display width are set once the
     * dialog window exists; a null dialog or window leaves the defaults.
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
     * Returns with no adapter when the fragment has no context, leaving an empty grid.
     */
    private void initMethodList(@NonNull RecyclerView recyclerView) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));

        // Four items in a four-column grid fill exactly one row; list order is display order.
        ArrayList<ShareMethodAdapter.ShareMethodItem> data = new ArrayList<>();
        data.add(new ShareMethodAdapter.ShareMethodItem("wechat", R.drawable.ic_vector_share_wechat));
        data.add(new ShareMethodAdapter.ShareMethodItem("qq", R.drawable.ic_vector_share_qq));
        data.add(new ShareMethodAdapter.ShareMethodItem("weibo", R.drawable.ic_vector_share_weibo));
        data.add(new ShareMethodAdapter.ShareMethodItem("normal", R.drawable.ic_share_normal));

        ShareMethodAdapter shareMethodAdapter = new ShareMethodAdapter(context, data, this::onShareMethodSelected);
        recyclerView.setAdapter(shareMethodAdapter);
    }

    /**
     * Unlike the target-fragment variant, the listener is found through getActivity(), so it
     * follows whichever activity currently hosts the dialog, including after recreation;
     * dismissAllowingStateLoss then closes the dialog even if state is already saved.
     */
    public void onShareMethodSelected(View view, ShareMethodAdapter.ShareMethodItem item, int pos) {
        FragmentActivity activity = getActivity();
        if (activity instanceof OnUrlShareListener) {
            OnUrlShareListener onShareListener = (OnUrlShareListener) activity;
            onShareListener.onShare(item.shareType);
        }
        dismissAllowingStateLoss();
    }

    public interface OnUrlShareListener {
        void onShare(@NonNull String shareType);
    }
}

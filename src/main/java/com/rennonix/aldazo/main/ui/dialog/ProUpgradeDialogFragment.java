/*
 * Shows a pro-upgrade offer: a list of privileges, each built from an icon array and a message
 * array at the same index, with a confirm button and a close button. Showing, confirming and
 * closing each log their own tracking event. Confirm opens the license upgrade screen when a
 * context is available, then dismisses. Close only dismisses. onStart sizes the window to 84% of
 * the screen width and keeps its current height.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.ui.activity.ProLicenseUpgradeActivity;
import com.rennonix.aldazo.main.ui.adapter.ColorDividerItemDecoration;
import com.rennonix.aldazo.main.ui.adapter.ProUpgradePrivilegeAdapter;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import app.core.ThemeHelper;
import app.tracking.EasyTracker;

import daily.color.paint.R;

import java.util.ArrayList;

/**
 * A class for showing a dialog of license upgrade
 */
public final class ProUpgradeDialogFragment extends ThinkDialogFragment<FragmentActivity> {

    @NonNull
    public static ProUpgradeDialogFragment newInstance() {
        return new ProUpgradeDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style applies when the dialog is built, with no title line.
        setStyle(STYLE_NO_TITLE, R.style.ExchangeConfirmDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Logged each time the view is created, so a dialog recreated by the system logs it again.
        EasyTracker.getInstance().trackEvent("pro_upgrade_dialog_show", null);

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background leaves only the layout's own background drawn.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        return inflater.inflate(R.layout.dialog_fragment_pro_upgrade, container, false);
    }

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

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Example: a screen 1080 px wide gives 907.2, which truncates to 907 px.
        int width = (int) (displayMetrics.widthPixels * 0.84);
        // The height is read back from the current attributes and passed on unchanged.
        int height = window.getAttributes().height;
        window.setLayout(width, height);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView rvPrivilege = view.findViewById(R.id.rv_pro_upgrade_privilege);
        AppCompatTextView tvEnjoyNow = view.findViewById(R.id.tv_pro_upgrade_enjoy);
        AppCompatTextView tvCancel = view.findViewById(R.id.tv_pro_upgrade_close);

        initPrivilegeList(rvPrivilege);

        tvEnjoyNow.setOnClickListener(view1 -> {
            EasyTracker.getInstance().trackEvent("pro_upgrade_dialog_confirm", null);

            Context context = getContext();
            if (context != null) {
                ProLicenseUpgradeActivity.start(context);
            }
            dismissAllowingStateLoss();
        });

        tvCancel.setOnClickListener(view1 -> {
            EasyTracker.getInstance().trackEvent("pro_upgrade_dialog_close", null);

            dismissAllowingStateLoss();
        });
    }

    private void initPrivilegeList(@NonNull RecyclerView rv) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        rv.setLayoutManager(new LinearLayoutManager(context));
        // The middle argument is 8 dp converted to pixels for this screen's density.
        rv.addItemDecoration(new ColorDividerItemDecoration(0,
                ThemeHelper.dpToPx(context, 8.f), 0));
        TypedArray icons = context.getResources().obtainTypedArray(R.array.pro_upgrade_privilege_icons);
        String[] messages = context.getResources().getStringArray(R.array.pro_upgrade_privilege_messages);
        // The loop length comes from the icon array, so the message array needs at least as many
        // entries or messages[i] throws.
        int size = icons.length();
        ArrayList<ProUpgradePrivilegeAdapter.PrivilegeItem> items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            items.add(new ProUpgradePrivilegeAdapter.PrivilegeItem(
                    icons.getResourceId(i, 0), messages[i]));
        }
        // Recycled only after the last read, because reading a recycled TypedArray throws.
        icons.recycle();
        ProUpgradePrivilegeAdapter adapter = new ProUpgradePrivilegeAdapter(items);
        rv.setAdapter(adapter);
    }
}

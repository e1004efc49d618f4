/*
 * Shows a non-cancelable privacy-policy consent dialog that is 80% of the host screen width.
 * Agreeing saves a boolean preference and dismisses the dialog. Disagreeing only notifies a host
 * activity that implements PrivacyDisagreeListener. The link text opens PrivacyPolicyActivity. All
 * three taps go through one shared click listener that dispatches on view id.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.rennonix.aldazo.main.ui.activity.PrivacyPolicyActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

import app.main.PrefsStore;

public class ChinaPrivacyPolicyDialogFragment extends ThinkDialogFragment {
    public interface PrivacyDisagreeListener{
        void onDisagreePrivacyDialogClick();
    }
    /**
     * Set only in onAttach when the host context implements the interface. Otherwise it stays
     * null, and tapping disagree does nothing.
     */
    public PrivacyDisagreeListener mListener;

    public static ChinaPrivacyPolicyDialogFragment newInstance() {
        ChinaPrivacyPolicyDialogFragment fragment = new ChinaPrivacyPolicyDialogFragment();
        // Back press and outside taps cannot close the dialog, so the user must leave through one
        // of its buttons.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof PrivacyDisagreeListener) {
            mListener = (PrivacyDisagreeListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_china_privacy, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView tvViewPrivacy = view.findViewById(R.id.tv_view_privacy);
        // The string resource is parsed as HTML, so any markup in it shows as styled text.
        tvViewPrivacy.setText(Html.fromHtml(getString(R.string.view_privacy)));
        tvViewPrivacy.setOnClickListener(mOnClickListener);

        view.findViewById(R.id.btn_disagree).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.btn_agree).setOnClickListener(mOnClickListener);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        Activity activity = getHostActivity();
        if (dialog != null && activity != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Example: a 1080-pixel-wide display gives an 864-pixel dialog, and the height follows
            // the content.
            int width = (int) (metrics.widthPixels * 0.8);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void agree() {
        FragmentActivity activity = getActivity();
        // The consent flag is saved under this key before dismissing, so it is already written
        // when the dialog closes.
        PrefsStore.prefs.setBoolean(activity, "is_agree_china_privacy_policy", true);
        dismissSafely(activity);
    }

    private void disagree() {
        // This does not dismiss the dialog; what happens next is left to the host listener.
        if (mListener != null) {
            mListener.onDisagreePrivacyDialogClick();
        }
    }

    public final View.OnClickListener mOnClickListener = view -> {
        switch (view.getId()) {
            case R.id.btn_disagree:
            disagree();
                break;
            case R.id.btn_agree:
                agree();
                break;
            case R.id.tv_view_privacy:
                startActivity(new Intent(getContext(), PrivacyPolicyActivity.class));
                break;
        }
    };
}

/*
 * Shows the reward dialog offered after finishing an artwork, with a single coin amount and a
 * doubled one, and reports the user's choice through ReceiveCallback. newInstance puts the coin
 * count into the arguments and the callback into a field. onViewCreated reads the count and routes
 * four views to onClick, which acts on the clicked view's id. The callback is kept only in the
 * field, so an instance recreated by the system has a null callback and its clicks only dismiss,
 * except "no thanks", which then does nothing.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

import java.util.Locale;

public class FinishArtReceiveDialogFragment extends ThinkDialogFragment implements View.OnClickListener {
    public static final String BUNDLE_GOLD_COIN_COUNT = "gold_coin_count";

    public ReceiveCallback mCallback;

    @NonNull
    public static FinishArtReceiveDialogFragment newInstance(int goldCoinCount, @NonNull ReceiveCallback callback) {
        FinishArtReceiveDialogFragment fragment = new FinishArtReceiveDialogFragment();
        fragment.mCallback = callback;
        Bundle args = new Bundle();
        args.putInt(BUNDLE_GOLD_COIN_COUNT, goldCoinCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it is applied before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.ExchangeConfirmDialog);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null){
            Window window = dialog.getWindow();
            if (window != null){
                // A transparent window background leaves only the inflated layout's own drawing
                // visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        return inflater.inflate(R.layout.dialog_fragment_finish_art_receive, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Falls back to 50 when the arguments or the key are missing; 50 shows "+50" on the single
        // option and "+100" on the double button.
        int mGoldCoinCount = 50;
        Bundle arguments = getArguments();
        if (arguments != null) {
            mGoldCoinCount = arguments.getInt(BUNDLE_GOLD_COIN_COUNT, mGoldCoinCount);
        }

        AppCompatImageView ivClose = view.findViewById(R.id.iv_finish_art_receive_close);
        View llSingleCoinCount = view.findViewById(R.id.ll_single_receive_container);
        AppCompatTextView tvSingleCoinCount = view.findViewById(R.id.tv_single_receive_count);
        AppCompatButton btnDoubleReceiveCoinCount = view.findViewById(R.id.btn_double_receive_count);
        AppCompatTextView tvNoThanks = view.findViewById(R.id.tv_no_thanks);

        tvSingleCoinCount.setText(String.format(Locale.getDefault(), "+%d", mGoldCoinCount));
        btnDoubleReceiveCoinCount.setText(String.format(Locale.getDefault(), "+%d", 2 * mGoldCoinCount));

        ivClose.setOnClickListener(this);
        llSingleCoinCount.setOnClickListener(this);
        btnDoubleReceiveCoinCount.setOnClickListener(this);

        tvNoThanks.getPaint().setUnderlineText(true);  //添加下划线
        tvNoThanks.getPaint().setAntiAlias(true);//抗锯齿
        tvNoThanks.setOnClickListener(this);

    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                int widthPixels = getResources().getDisplayMetrics().widthPixels;
                // Width is 84% of the screen, for example 1080 px gives 907 px; height keeps the
                // window's current attribute value.
                window.setLayout((int) (widthPixels * 0.84), window.getAttributes().height);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_finish_art_receive_close:
                // Close dismisses without notifying the callback; dismissAllowingStateLoss also
                // works after the host has saved its state.
                dismissAllowingStateLoss();
                break;
            case R.id.ll_single_receive_container:
                if (mCallback != null) {
                    mCallback.onNormalItemClick();
                }
                dismissAllowingStateLoss();
                break;
            case R.id.btn_double_receive_count:
                if (mCallback != null) {
                    mCallback.onDoubleReceiveItemClick();
                }
                dismissAllowingStateLoss();
                break;
            // Unlike the other choices, "no thanks" notifies the callback but leaves the dialog
            // open.
            case R.id.tv_no_thanks:
                if (mCallback != null){
                    mCallback.onNoThanksItemClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives exactly one notification for the single, double or "no thanks" choice; closing with
     * the close icon reports none.
     */
    public interface ReceiveCallback {

        void onNormalItemClick();

        void onDoubleReceiveItemClick();

        void onNoThanksItemClick();
    }

}

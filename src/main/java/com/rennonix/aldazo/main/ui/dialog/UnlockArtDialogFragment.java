/*
 * Asks the user how to unlock an artwork, in one of two modes chosen by the source argument. From
 * a VIP artwork, the user can spend one diamond or watch a video, and either path reports to the
 * UnlockCallback. From the diamond entry, the only button opens StoreActivity. newInstance sets
 * mCallback directly on the instance instead of in the arguments, and every use checks it for
 * null.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.rennonix.aldazo.main.business.feature.UserAssetsManager;
import com.rennonix.aldazo.main.ui.activity.StoreActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import app.main.glide.DateUtils2;

import daily.color.paint.R;

/**
 * This is dialog Fragment for get props to unlock art.
 */
public class UnlockArtDialogFragment extends ThinkDialogFragment<FragmentActivity> {

    public static final String KEY_SOURCE_TYPE = "source_type";

    /**
     * Source values stored under KEY_SOURCE_TYPE; they pick the texts and button actions in
     * onViewCreated.
     */
    public static final int SOURCE_FROM_CLICK_VIP_ART = 0;
    public static final int SOURCE_FROM_CLICK_DIAMOND = 1;

    public int mSource = SOURCE_FROM_CLICK_VIP_ART;
    public UnlockCallback mCallback;

    public interface UnlockCallback {

        void onUnlocked();

        void onWatchVideoClicked();
    }

    @NonNull
    public static UnlockArtDialogFragment newInstance(int source, @Nullable UnlockCallback callback) {
        UnlockArtDialogFragment fragment = new UnlockArtDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SOURCE_TYPE, source);
        fragment.setArguments(bundle);
        fragment.mCallback = callback;
        return fragment;
    }

    /**
     * The style is applied here because DialogFragment needs setStyle before its dialog is
     * created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ExchangeConfirmDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Gives the dialog window a transparent background so only the inflated layout is drawn.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        return inflater.inflate(R.layout.dialog_fragment_unlock_art, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // The width is 84% of the screen, so 1080 px becomes 907 px after truncation. The
                // height is kept from the window's current attributes.
                int width = (int) (metrics.widthPixels * 0.84);
                int height = window.getAttributes().height;
                window.setLayout(width, height);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatImageView close = view.findViewById(R.id.iv_unlock_art_close);
        AppCompatTextView hint = view.findViewById(R.id.tv_unlock_art_hint);
        AppCompatTextView diamond = view.findViewById(R.id.tv_unlock_art_diamond);
        AppCompatTextView watchVideo = view.findViewById(R.id.tv_unlock_art_watch_video);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, which is SOURCE_FROM_CLICK_VIP_ART,
            // the same as the field default.
            mSource = bundle.getInt(KEY_SOURCE_TYPE);
        }

        close.setOnClickListener(v -> dismissAllowingStateLoss());

        // The VIP mode shows both the diamond and watch-video buttons. The video button tells the
        // callback and then closes.
        if (mSource == SOURCE_FROM_CLICK_VIP_ART) {
            hint.setText(R.string.use_diamond_or_watch_video);
            diamond.setText(R.string.use_diamond);
            watchVideo.setVisibility(View.VISIBLE);
            diamond.setOnClickListener(v -> {
                handleUnlockArtWithDiamond();
            });
            watchVideo.setOnClickListener(v -> {
                if (mCallback != null) {
                    mCallback.onWatchVideoClicked();
                }
                dismissAllowingStateLoss();
            });
        } else {
            // The diamond mode hides the video option and turns the button into a link to the
            // store.
            hint.setText(R.string.use_diamonds_to_unlock_pictures);
            diamond.setText(R.string.get_it);
            watchVideo.setVisibility(View.GONE);
            diamond.setOnClickListener(v -> {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                Intent startIntent = new Intent(activity, StoreActivity.class);
                // Tags the store launch with source value 1, then slides the store in from the
                // bottom.
                startIntent.putExtra("start_store_source", 1);
                startActivity(startIntent);
                activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.fix_stand);
                dismissAllowingStateLoss();
            });
        }
    }

    /**
     * Returns early with no context, since the diamond balance needs one.
     */
    private void handleUnlockArtWithDiamond() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Takes one diamond. If this returns false, nothing else happens and the dialog stays
        // open.
        boolean hasDiamond = UserAssetsManager.getInstance().reducePropsCountWithCommit(context, "diamond", 1);
        if (!hasDiamond) {
            return;
        }
        // Only after a successful deduction does it confirm the spend, notify the callback and
        // close.
        DateUtils2.showToast(context, context.getString(R.string.fill_consume_diamond, 1));
        if (mCallback != null) {
            mCallback.onUnlocked();
        }
        dismissAllowingStateLoss();
    }
}

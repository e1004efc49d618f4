/*
 * Shows a full-screen, non-cancelable greeting dialog that plays a Lottie snow animation and
 * background music from a raw resource. The music icon's selected state decides whether music
 * should play. onResume and onPause follow that state, and onDestroyView stops the animation and
 * stops and releases the player. The confirm button opens GreetingCardActivity and dismisses; the
 * close icon only dismisses.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.rennonix.aldazo.main.ui.activity.GreetingCardActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

public final class GreetingCardChristmasDialogFragment extends ThinkDialogFragment<FragmentActivity> {
    public LottieAnimationView mLavSnowing;

    public AppCompatImageView mIvMusic;

    public MediaPlayer mPlayer;

    @NonNull
    public static GreetingCardChristmasDialogFragment newInstance() {
        return new GreetingCardChristmasDialogFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // No title: the frameless style (ThinkDialogFragment) requests it before the dialog gets
        // its content.
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // FLAG_FULLSCREEN hides the status bar while the dialog is shown; it is added
                // before super.onActivityCreated runs.
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setCancelable(false);

        // The dialog is made non-cancelable before its layout is inflated, so only the close and
        // confirm buttons dismiss it.
        return inflater.inflate(R.layout.dialog_fragment_christmas, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatImageView ivClose = view.findViewById(R.id.iv_christmas_close);
        mLavSnowing = view.findViewById(R.id.lav_christmas_snowing);
        mIvMusic = view.findViewById(R.id.iv_christmas_music);
        AppCompatTextView tvConfirm = view.findViewById(R.id.tv_christmas_confirm);

        ivClose.setOnClickListener(v -> dismissAllowingStateLoss());

        mLavSnowing.playAnimation();

        // Toggles the background music
        mIvMusic.setOnClickListener(v -> {
            // The selected state is flipped before the null check, so the icon still toggles when
            // no player could be created.
            v.setSelected(!v.isSelected());

            if (mPlayer == null) {
                return;
            }

            if (v.isSelected()) {
                mPlayer.start();
            } else {
                mPlayer.pause();
            }
        });
        // Starts selected so the icon matches the music that begins automatically below.
        mIvMusic.setSelected(true);

        tvConfirm.setOnClickListener(v -> {
            Context context = this.getContext();
            if (context == null) {
                return;
            }
            GreetingCardActivity.start(context);
            dismissAllowingStateLoss();
        });

        Context context = this.getContext();
        if (context != null) {
            // MediaPlayer.create returns null when the player cannot be prepared, so the start is
            // guarded.
            mPlayer = MediaPlayer.create(context, R.raw.christmas);
            if (mPlayer != null) {
                mPlayer.start();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = this.getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Stretches the window to the whole screen in both directions once the dialog is started.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mLavSnowing != null) {
            mLavSnowing.cancelAnimation();
        }

        // The player is stopped and released together with the view; the animation is cancelled
        // first.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Music resumes only while the icon is selected, so muting survives leaving and returning
        // to the screen.
        if (mPlayer != null && mIvMusic != null && mIvMusic.isSelected()) {
            mPlayer.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses rather than stops, so onResume can continue from the same position.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }
}

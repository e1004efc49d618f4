/*
 * A full-screen dialog with two exits: the close icon only dismisses it, and the confirm button
 * starts ChallengeDetailActivity for the fixed challenge id and then dismisses it. Both paths use
 * dismissAllowingStateLoss, so a tap that lands after the host has saved its state still closes
 * the dialog instead of throwing.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.rennonix.aldazo.main.ui.activity.ChallengeDetailActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

/**
 * The Halloween challenge pop-up of the main screen: the confirm button opens the Halloween
 * challenge, the same one the gallery's Halloween badge opens.
 */
public final class ChallengeHalloweenDialogFragment extends ThinkDialogFragment<FragmentActivity> {

    /**
     * Public so other screens can open the same challenge by this id.
     */
    public static final String HALLOWEEN_CHALLENGE_ID = "592be371-f02f-4328-a976-c93dc8e0470f";

    @NonNull
    public static ChallengeHalloweenDialogFragment newInstance() {
        return new ChallengeHalloweenDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back presses and taps outside do not close the dialog, so it leaves only through one of
        // its two buttons.
        setCancelable(false);
        return inflater.inflate(R.layout.dialog_fragment_challenge_halloween, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.iv_challenge_halloween_close).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.tv_challenge_halloween_confirm).setOnClickListener(v -> {
            Context context = getContext();
            // The fragment may already be detached when the tap arrives. In that case there is no
            // context to start the activity with, so the tap does nothing and the dialog stays
            // open.
            if (context == null) {
                return;
            }
            ChallengeDetailActivity.start(context, HALLOWEEN_CHALLENGE_ID);
            dismissAllowingStateLoss();
        });
    }
}

/*
 * Builds a star rating dialog from a RatingBar placed as the builder's custom view, and hands a
 * whole-star count to the subclass when Rate is pressed.
 */
package com.welvelix.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.R;

/**
 * Asks the user to rate the app with one to five stars. The subclass names the app and decides
 * what a rating leads to; "Later" and a rating of no stars close the dialog without an answer.
 */
public abstract class BaseRateStarsDialogFragment extends ThinkDialogFragment<FragmentActivity> {

    /**
     * Fills the placeholder in the title string.
     */
    public abstract String getAppName();

    /**
     * Receives a count from 1 to 5; it is never called with 0.
     */
    public abstract void onPrimaryButtonClick(int count);

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // A step of 1 keeps ratings on whole stars, so the cast below loses nothing: a rating of
        // 4.0 gives 4.
        ratingBar.setStepSize(1.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        ratingBar.setLayoutParams(params);

        Builder builder = new Builder(context);
        builder.title = getString(R.string.rate_stars_title, getAppName());
        builder.customView = ratingBar;
        // The rating is read when the button is pressed, not when the dialog is built, so the last
        // stars the user chose are the ones that count.
        builder.setPositiveButton(R.string.rate, (dialog, which) -> {
            int count = (int) ratingBar.getRating();
            if (count > 0) {
                onPrimaryButtonClick(count);
            }
        });
        builder.setNegativeButton(R.string.btn_later, null);
        return builder.create();
    }
}

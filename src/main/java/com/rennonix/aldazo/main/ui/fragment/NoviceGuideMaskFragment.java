/*
 * Shows a full-screen mask with a title, a hint and a progress bar, then removes itself.
 * newInstance fills plain fields, and onViewCreated applies them to the views. Each onResume fades
 * the title block in over 1000 ms, then fills the progress bar from 0 to 100 over 1500 ms. After
 * another 300 ms, the finished action runs and the fragment removes itself with a fade-out exit
 * animation, about 2.8 s after resume. Only the progress drawable id is written to the saved
 * state.
 */
package com.rennonix.aldazo.main.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import daily.color.paint.R;

public class NoviceGuideMaskFragment extends Fragment {

    /**
     * When true the title is set INVISIBLE, not GONE, so it still takes its space in the layout.
     */
    public boolean hideTitle;

    @ColorInt
    public int mBgColor;
    @ColorInt
    public int mTitleColor;
    @ColorInt
    public int mHintColor;

    /**
     * Applied as sp in onViewCreated, so 16 gives 16 sp text.
     */
    @Dimension
    public int mHintTextSize;

    public String mHint;

    @DrawableRes
    public int mProgressDrawableResId;

    public Runnable mFinishedAction;

    public ProgressBar pbProgress;
    public View vTitleContainer;

    public ValueAnimator mProgressAnimator;
    public ObjectAnimator mShowTitleAnimator;

    public static final String KEY_PROGRESS_DRAWABLE_RES_ID = "key_progress_drawable_res_id";

    /**
     * Created lazily when the progress animation ends, and cleared in onDestroyView together with
     * its pending removal.
     */
    public MaskHandler mHandler;

    /**
     * Stores the settings in fields instead of an arguments bundle, so none of them except the
     * drawable id reach the saved state.
     */
    public static NoviceGuideMaskFragment newInstance(@ColorInt int bgColor, boolean hideTitle, @ColorInt int titleColor,
                                                      @NonNull String hint, @ColorInt int hintColor,
                                                      @Dimension int hintTextSize,
                                                      @DrawableRes int progressDrawableResId,
                                                      @Nullable Runnable finishedAction) {
        NoviceGuideMaskFragment fragment = new NoviceGuideMaskFragment();

        fragment.mBgColor = bgColor;
        fragment.hideTitle = hideTitle;
        fragment.mTitleColor = titleColor;
        fragment.mHint = hint;
        fragment.mHintColor = hintColor;
        fragment.mHintTextSize = hintTextSize;
        fragment.mProgressDrawableResId = progressDrawableResId;
        fragment.mFinishedAction = finishedAction;

        return fragment;
    }

    /**
     * Cancels and drops the animator, so a restarted fill always builds a fresh one.
     */
    private void releaseProgressAnimator() {
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
            mProgressAnimator = null;
        }
    }

    private void releaseShowTitleAnimator() {
        if (mShowTitleAnimator != null) {
            mShowTitleAnimator.cancel();
            mShowTitleAnimator = null;
        }
    }

    /**
     * Fills the progress bar and schedules the close. It is a no-op before onViewCreated has found
     * the bar.
     */
    private void showProgressAnimator() {
        if (pbProgress == null) {
            return;
        }
        pbProgress.setVisibility(View.VISIBLE);
        releaseProgressAnimator();
        mProgressAnimator = ValueAnimator.ofInt(0, 100).setDuration(1500);
        mProgressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mHandler == null) {
                    mHandler = new MaskHandler();
                }
                // Waits 300 ms on the full bar before closing.
                mHandler.postDelayed(() -> {
                    // If the fragment is no longer attached, neither the finished action nor the
                    // removal runs.
                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager == null) {
                        return;
                    }
                    if (mFinishedAction != null) {
                        mFinishedAction.run();
                    }
                    // No enter animation, with R.anim.alpha_out played as this fragment leaves.
                    fragmentManager.beginTransaction()
                            .setCustomAnimations(0, R.anim.alpha_out)
                            .remove(NoviceGuideMaskFragment.this)
                            .commitAllowingStateLoss();
                }, 300);
            }
        });
        mProgressAnimator.addUpdateListener(animation -> {
            // ofInt produces Integer values, so the cast matches the 0..100 range set above.
            pbProgress.setProgress((int) animation.getAnimatedValue());
        });
        mProgressAnimator.start();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_novice_guide_mask, container, false);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        releaseShowTitleAnimator();
        releaseProgressAnimator();
        // Dropping the action means a later destroy-and-recreate cycle cannot run it.
        mFinishedAction = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // vTitleContainer is null until onViewCreated has run; every resume restarts the fade and
        // therefore the whole title, progress and close sequence.
        if (vTitleContainer != null) {
            releaseShowTitleAnimator();
            mShowTitleAnimator = ObjectAnimator.ofFloat(vTitleContainer, "alpha", 0, 1);
            mShowTitleAnimator.setDuration(1000);
            mShowTitleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    showProgressAnimator();
                }
            });
            mShowTitleAnimator.start();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The value saved here replaces the field in onViewCreated when the fragment is recreated.
        outState.putInt(KEY_PROGRESS_DRAWABLE_RES_ID, mProgressDrawableResId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vTitleContainer = view.findViewById(R.id.ll_novice_guide_title_container);
        AppCompatTextView titleView = view.findViewById(R.id.tv_novice_guide_mask_title);
        AppCompatTextView tvHint = view.findViewById(R.id.tv_novice_guide_mask_hint);
        pbProgress = view.findViewById(R.id.pb_novice_guide_progress);

        view.setBackgroundColor(mBgColor);
        titleView.setVisibility(hideTitle ? View.INVISIBLE : View.VISIBLE);
        titleView.setTextColor(mTitleColor);
        tvHint.setText(mHint);
        tvHint.setTextColor(mHintColor);
        tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, mHintTextSize);

        Context context = getContext();
        if (savedInstanceState != null) {
            mProgressDrawableResId = savedInstanceState.getInt(KEY_PROGRESS_DRAWABLE_RES_ID);
        }

        // A value of Resources.ID_NULL means no custom drawable, so the bar keeps its
        // layout-defined one.
        if (context != null && mProgressDrawableResId != Resources.ID_NULL) {
            pbProgress.setProgressDrawable(context.getDrawable(mProgressDrawableResId));
        }
    }

    /**
     * Empty Handler subclass created with the no-argument constructor, so delayed closes run on
     * the looper of the thread that creates it inside the animator callback.
     */
    public static class MaskHandler extends Handler {

    }
}

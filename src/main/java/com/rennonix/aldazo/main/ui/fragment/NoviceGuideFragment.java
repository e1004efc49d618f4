/*
 * Runs a step-by-step tutorial overlay from a queue of GuideInfo steps. Each step places a tap
 * marker and one of three hint texts, then fades and slides the hint in. Touches are ignored until
 * that animation ends. After that, a tap in the step's accepted area runs the step's action and
 * moves to the next step, and a tap elsewhere shows the current hint as a toast. Only the third
 * hint fades out on its own, and the fragment removes itself when a hide ends, when the queue runs
 * out, or when a touch arrives with no current step.
 */
package com.rennonix.aldazo.main.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import daily.color.paint.R;

import java.util.LinkedList;

public class NoviceGuideFragment extends Fragment {

    /**
     * Receives the ACTION_UP position from event.getX()/getY(), which is relative to the root
     * view, not the screen; returning true accepts the tap.
     */
    public interface HitTester {
        boolean hitTest(float touchX, float touchY);
    }

    /**
     * One tutorial step, consumed once by showGuide and then held as the current step until the
     * next accepted tap.
     */
    public static class GuideInfo {
        /**
         * 1 selects the second hint and 2 the third; 0 and every other value use the first hint's
         * layout.
         */
        public int guideIndex;
        /**
         * Null hides the tap marker; otherwise it gives the marker's left margin and, after
         * subtracting mTopOffset, its top margin.
         */
        public Point tapPoint;
        /**
         * Null centres the hint on the screen; an x of -1 centres it horizontally only.
         */
        public Point hintPoint;
        /**
         * Tested against raw screen coordinates (getRawX/getRawY); null makes any tap on the
         * overlay count as a hit.
         */
        public Rect touchArea;
        public Runnable action;

        /**
         * Not set by the constructor, so callers assign it after building the step; it stays null
         * otherwise.
         */
        public HitTester hitTester;

        public GuideInfo(int guideIndex, @Nullable Point tapPoint, @Nullable Point hintPoint,
                         @Nullable Rect touchArea, @Nullable Runnable action) {
            this.guideIndex = guideIndex;
            this.tapPoint = tapPoint;
            this.hintPoint = hintPoint;
            this.touchArea = touchArea;
            this.action = action;
        }

        public static Rect getTouchArea(GuideInfo paintPrepareGuideInfo) {
            return paintPrepareGuideInfo.touchArea;
        }

        public static Runnable getAction(GuideInfo paintPrepareGuideInfo) {
            return paintPrepareGuideInfo.action;
        }

        public HitTester getHitTester() {
            return hitTester;
        }
    }

    /**
     * HIDE_ANIMATOR_DELAY_TIME is the wait in milliseconds, after the show animation ends, before
     * the third hint starts fading; HINT_ANIMATOR_DURATION is the show length in milliseconds.
     */
    public static final int HIDE_ANIMATOR_DELAY_TIME = 3000;
    public static final int HINT_ANIMATOR_DURATION = 300;

    public static final String KEY_SAVED_NOVICE_GUIDE_INDEX = "key_saved_novice_guide_index";

    public AppCompatTextView tvFirstHint;
    public AppCompatTextView tvSecondHint;
    public AppCompatTextView tvThirdHint;
    public View vTapContainer;

    /**
     * Subtracted from every y coordinate before it is used as a top margin, so points can be given
     * in a space whose origin lies mTopOffset pixels above this layout.
     */
    public int mTopOffset;

    public AnimatorSet mHintAnimatorSet;
    public AnimatorSet mHideAnimatorSet;

    public GuideInfo mCurrentNoviceGuideInfo;

    /**
     * False from the start of each step until its show animation ends; while false, every touch is
     * swallowed without effect.
     */
    public boolean canTouch;

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the fragment; it only carries the delayed hide start.
     */
    public GuideHandler mHandler = new GuideHandler();

    @NonNull
    public LinkedList<GuideInfo> mNoviceGuideInfoList = new LinkedList<>();

    /**
     * Removes this fragment from its activity; commitAllowingStateLoss lets the removal go through
     * even after the activity's state has been saved. A detached fragment (no activity) is left
     * alone.
     */
    private void finishPage() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.getSupportFragmentManager().beginTransaction()
                .remove(this).commitAllowingStateLoss();
    }

    private void initView(@NonNull View rootView) {
        vTapContainer = rootView.findViewById(R.id.rl_novice_guide_tap_container);
        tvFirstHint = rootView.findViewById(R.id.tv_novice_guide_hint_first);
        tvSecondHint = rootView.findViewById(R.id.tv_novice_guide_hint_second);
        tvThirdHint = rootView.findViewById(R.id.tv_novice_guide_hint_third);
        // Returning true for every event keeps all touches from reaching views beneath the overlay
        // while it is shown.
        rootView.setOnTouchListener((v, event) -> {
            // A touch before the first step is polled, or after the queue ran dry, closes the
            // overlay.
            if (mCurrentNoviceGuideInfo == null) {
                finishPage();
                return true;
            }
            if (!canTouch) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Reports the tap as a click, so accessibility services see the touch
                    // handling.
                    v.performClick();
                    Rect touchArea = GuideInfo.getTouchArea(mCurrentNoviceGuideInfo);
                    // By Java precedence this reads (hitTester set and it hits) OR touchArea is
                    // null OR touchArea contains the raw point, so a missed hit test still passes
                    // when touchArea is null.
                    if (mCurrentNoviceGuideInfo.getHitTester() != null && mCurrentNoviceGuideInfo.getHitTester().hitTest(event.getX(), event.getY())
                            || touchArea == null || touchArea.contains((int) event.getRawX(), (int) event.getRawY())) {
                        Runnable action = GuideInfo.getAction(mCurrentNoviceGuideInfo);
                        if (action != null) {
                            action.run();
                        }
                        // Advances to the next step, or ends the tutorial if none are left.
                        showGuide();
                    } else {
                        // A tap outside the accepted area repeats the current hint instead of
                        // advancing.
                        showToast();
                    }
                    break;
            }

            return true;
        });
    }

    @NonNull
    public static NoviceGuideFragment newInstance(@NonNull LinkedList<GuideInfo> guideInfoList) {
        NoviceGuideFragment fragment = new NoviceGuideFragment();
        fragment.mNoviceGuideInfoList.addAll(guideInfoList);
        return fragment;
    }

    private void showToast() {
        if (mCurrentNoviceGuideInfo == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        AppCompatTextView hintTextView;
        // Uses the same index-to-view mapping as updateGuide, so the toast repeats the text the
        // user is currently shown.
        switch (mCurrentNoviceGuideInfo.guideIndex) {
            case 1:
                hintTextView = tvSecondHint;
                break;
            case 2:
                hintTextView = tvThirdHint;
                break;
            default:
                hintTextView = tvFirstHint;
                break;
        }
        String hint = hintTextView.getText().toString().trim();
        Toast toast = Toast.makeText(context, hint, Toast.LENGTH_SHORT);
        // Converts 60 dp to pixels for the top offset; at a density of 3 that is 180 px below the
        // top edge.
        toast.setGravity(Gravity.TOP, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                60, getResources().getDisplayMetrics()));
        toast.show();
    }

    /**
     * Decides how the overlay ends. If the given hint is not showing, the page closes at once. If
     * the current step is the third guide (index 2), the hint fades out and slides down after
     * delay ms, and the page closes when that animation ends. Any other step leaves the overlay
     * up.
     */
    private void startHideAnimator(@Nullable AppCompatTextView hintView, int delay) {
        if (hintView == null || hintView.getVisibility() != View.VISIBLE) {
            finishPage();
            return;
        }
        // Only the third guide fades out by itself
        if (mCurrentNoviceGuideInfo == null || mCurrentNoviceGuideInfo.guideIndex != 2) {
            return;
        }
        if (mHideAnimatorSet != null) {
            mHideAnimatorSet.cancel();
            mHideAnimatorSet = null;
        }
        // The hide animation is built now but only assembled and started inside the delayed
        // runnable.
        mHideAnimatorSet = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(hintView, "alpha", 1f, 0f);
        ValueAnimator transYAnimator = ObjectAnimator.ofFloat(hintView, "translationY", 0f, 100f);
        mHintAnimatorSet.setDuration(HINT_ANIMATOR_DURATION);
        mHideAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finishPage();
            }
        });
        // Clears any earlier pending hide, so only the latest scheduled fade can run.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(() -> {
            mHideAnimatorSet.playTogether(alphaAnimator, transYAnimator);
            mHideAnimatorSet.start();
        }, delay);
    }

    /**
     * Fades the hint in while sliding it up into place. When the animation ends, touches are
     * enabled and the hide scheduling starts.
     */
    private void startShowAnimator(AppCompatTextView hintView) {
        // Cancelling a set that is still running fires its end listener, which sets canTouch and
        // calls startHideAnimator for the old hint before the new set is built.
        if (mHintAnimatorSet != null) {
            mHintAnimatorSet.cancel();
        }
        mHintAnimatorSet = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(hintView, "alpha", 0f, 1f);
        // Starts 100 px below the laid-out position and moves up to it.
        ObjectAnimator transYAnimator = ObjectAnimator.ofFloat(hintView, "translationY", 100f, 0f);
        mHintAnimatorSet.setDuration(HINT_ANIMATOR_DURATION);
        mHintAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                canTouch = true;
                startHideAnimator(hintView, HIDE_ANIMATOR_DELAY_TIME);
            }
        });
        mHintAnimatorSet.playTogether(alphaAnimator, transYAnimator);
        mHintAnimatorSet.start();
    }

    /**
     * Positions the tap marker and the hint for one step, hides the other two hints, then animates
     * the chosen hint in. Sizes come from getWidth()/getHeight() of the last layout pass.
     * INVISIBLE views keep their size, so centring works for hints that have been laid out before.
     */
    private void updateGuide(int guideIndex, @Nullable Point tapPoint, @Nullable Point hintPoint) {
        if (tapPoint == null) {
            vTapContainer.setVisibility(View.INVISIBLE);
        } else {
            vTapContainer.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams tapContainerParams = (FrameLayout.LayoutParams) vTapContainer.getLayoutParams();
            tapContainerParams.leftMargin = tapPoint.x;
            // For example, a tapPoint.y of 900 with mTopOffset 60 puts the marker's top edge 840
            // px down the container.
            tapContainerParams.topMargin = tapPoint.y - mTopOffset;
            vTapContainer.invalidate();
        }
        AppCompatTextView hintView;
        FrameLayout.LayoutParams layoutParams;
        int leftMargin;
        int topMargin;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        switch (guideIndex) {
            case 0:
                hintView = tvFirstHint;
                tvSecondHint.setVisibility(View.INVISIBLE);
                tvThirdHint.setVisibility(View.INVISIBLE);
                layoutParams = (FrameLayout.LayoutParams) hintView.getLayoutParams();
                if (hintPoint == null || hintPoint.x == -1) {
                    leftMargin = (screenWidth - hintView.getWidth()) / 2;
                } else {
                    leftMargin = hintPoint.x;
                }
                layoutParams.leftMargin = leftMargin;
                if (hintPoint == null) {
                    topMargin = (screenHeight - hintView.getHeight()) / 2;
                } else {
                    topMargin = hintPoint.y - hintView.getHeight() - mTopOffset;
                }
                layoutParams.topMargin = topMargin;
                break;
            case 1:
                hintView = tvSecondHint;
                tvFirstHint.setVisibility(View.INVISIBLE);
                tvThirdHint.setVisibility(View.INVISIBLE);
                layoutParams = (FrameLayout.LayoutParams) hintView.getLayoutParams();
                if (tapPoint == null) {
                    leftMargin = 0;
                } else {
                    // Keeps the hint inside the right screen edge. For example, with screenWidth
                    // 1080, hint width 400 and tapPoint.x 800, 800 + 400 > 1080, so leftMargin
                    // becomes 680.
                    leftMargin = tapPoint.x + hintView.getWidth() > screenWidth ? screenWidth - hintView.getWidth() : tapPoint.x;
                }
                // A hintPoint.x of 0 keeps the tap-based left margin from above, -1 centres ((1080
                // - 400) / 2 = 340 in the example), and any other value is used as given.
                if (hintPoint != null) {
                    if (hintPoint.x == -1) {
                        leftMargin = (screenWidth - hintView.getWidth()) / 2;
                    } else if (hintPoint.x != 0) {
                        leftMargin = hintPoint.x;
                    }
                } else {
                    leftMargin = (screenWidth - hintView.getWidth()) / 2;
                }
                layoutParams.leftMargin = leftMargin;
                if (hintPoint == null) {
                    topMargin = (screenHeight - hintView.getHeight()) / 2;
                } else {
                    if (tapPoint == null) {
                        topMargin = 0;
                    } else {
                        // Puts the hint 20 dp above the tap point. For example, tapPoint.y 1500,
                        // hint height 120, mTopOffset 60 and 20 dp = 60 px give 1500 - 120 - 60 -
                        // 60 = 1260.
                        topMargin = (int) (tapPoint.y - hintView.getHeight() - mTopOffset
                                - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                    }
                }
                layoutParams.topMargin = topMargin;
                break;
            case 2:
                hintView = tvThirdHint;
                tvFirstHint.setVisibility(View.INVISIBLE);
                tvSecondHint.setVisibility(View.INVISIBLE);
                layoutParams = (FrameLayout.LayoutParams) hintView.getLayoutParams();
                // The third hint is always centred, ignoring both points.
                layoutParams.leftMargin = (screenWidth - hintView.getWidth()) / 2;
                layoutParams.topMargin = (screenHeight - hintView.getHeight()) / 2;
                break;
            default:
                hintView = tvFirstHint;
                tvSecondHint.setVisibility(View.INVISIBLE);
                tvThirdHint.setVisibility(View.INVISIBLE);
                layoutParams = (FrameLayout.LayoutParams) hintView.getLayoutParams();
                if (hintPoint == null || hintPoint.x == -1) {
                    leftMargin = (screenWidth - hintView.getWidth()) / 2;
                } else {
                    leftMargin = hintPoint.x;
                }
                layoutParams.leftMargin = leftMargin;
                if (hintPoint == null) {
                    topMargin = (screenHeight - hintView.getHeight()) / 2;
                } else {
                    topMargin = hintPoint.y - hintView.getHeight() - mTopOffset;
                }
                layoutParams.topMargin = topMargin;
                break;
        }
        // The hint is made visible before the show animation, and that animation begins at alpha
        // 0, so it appears only as the fade progresses.
        hintView.setVisibility(View.VISIBLE);
        hintView.requestLayout();
        hintView.invalidate();
        startShowAnimator(hintView);
    }

    public int getGuideIndex() {
        // Returns -1 when no step is current, either before the first poll or after a touch with
        // no current step.
        return mCurrentNoviceGuideInfo == null ? -1 : mCurrentNoviceGuideInfo.guideIndex;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_novice_guide, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animators are cancelled before the handler goes: a cancelled show animation ends,
        // and its end listener schedules the hide on the handler, which is then cleared.
        if (mHintAnimatorSet != null) {
            mHintAnimatorSet.cancel();
            mHintAnimatorSet = null;
        }
        if (mHideAnimatorSet != null) {
            mHideAnimatorSet.cancel();
            mHideAnimatorSet = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Posting defers the first step until the view has been attached and laid out, so the
        // size-based centring in updateGuide sees real widths and heights.
        view.post(this::showGuide);
    }

    public void setTopOffset(int topOffset) {
        mTopOffset = topOffset;
    }

    /**
     * Restarts the tutorial with a new queue on an existing view. It hides the marker and all
     * hints, then posts the first step. Before the view exists, it only stores the list.
     */
    public void showGuide(@NonNull LinkedList<GuideInfo> guideInfoList) {
        // Keeps the caller's list itself, not a copy, so polling removes steps from that list.
        this.mNoviceGuideInfoList = guideInfoList;
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        // Rebinds the views and reinstalls the touch listener on the current root view.
        initView(rootView);
        if (vTapContainer != null) {
            vTapContainer.setVisibility(View.INVISIBLE);
        }
        if (tvFirstHint != null) {
            tvFirstHint.setVisibility(View.INVISIBLE);
        }
        if (tvSecondHint != null) {
            tvSecondHint.setVisibility(View.INVISIBLE);
        }
        if (tvThirdHint != null) {
            tvThirdHint.setVisibility(View.INVISIBLE);
        }
        rootView.post(this::showGuide);
    }

    /**
     * Takes the next step and displays it. With an empty queue it hands off to startHideAnimator
     * with no delay: if the third hint is still showing from step index 2, it fades out
     * immediately; otherwise the page closes.
     */
    private void showGuide() {
        if (mNoviceGuideInfoList.isEmpty()) {
            startHideAnimator(tvThirdHint, 0);
            return;
        }
        mCurrentNoviceGuideInfo = mNoviceGuideInfoList.poll();
        if (mCurrentNoviceGuideInfo == null) {
            finishPage();
            return;
        }
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        // Touches stay blocked until startShowAnimator's end listener re-enables them.
        canTouch = false;
        updateGuide(mCurrentNoviceGuideInfo.guideIndex, mCurrentNoviceGuideInfo.tapPoint, mCurrentNoviceGuideInfo.hintPoint);
    }

    public static class GuideHandler extends Handler {

    }
}

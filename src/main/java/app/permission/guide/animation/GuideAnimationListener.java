/*
 * When the opening animator set built by GuideStartRunnable ends, onAnimationEnd resets the second
 * screen and the toggle, then plays four phases in sequence: a cross-fade from the first screen to
 * the second that also drives the highlight fraction, a pointer slide, a toggle fill while the
 * pointer fades out, and a delayed fade-out of the second screen. When that set ends, it posts a
 * new GuideStartRunnable to the view, so the two classes take turns in a loop. All state they
 * touch lives in fields of the shared RuntimePermissionGuideView.
 */
package app.permission.guide.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.welvelix.common.runtimepermissionguide.ui.view.RuntimePermissionGuideView;
import com.welvelix.common.runtimepermissionguide.ui.view.ToggleView;

public class GuideAnimationListener extends AnimatorListenerAdapter {
    public final RuntimePermissionGuideView view;

    public GuideAnimationListener(RuntimePermissionGuideView runtimePermissionGuideView) {
        this.view = runtimePermissionGuideView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // A value of 0 is View.VISIBLE. The translation is zeroed so the screen sits in place
        // before its alpha is animated.
        this.view.secondScreenView.setVisibility(0);
        this.view.secondScreenView.bringToFront();
        this.view.secondScreenView.setTranslationY(0.0f);
        // The toggle is put back to its off state: disabled, not pressed, no progress, and fixed
        // ARGB colours. postInvalidate asks for a redraw, because these fields are written
        // directly rather than through setters.
        ToggleView toggleView = this.view.toggleView;
        toggleView.enabled = false;
        toggleView.pressed = false;
        toggleView.progress = 0.0f;
        toggleView.thumbPaint.setColor(-5197648);
        toggleView.backgroundPaint.setColor(-7960954);
        toggleView.postInvalidate();
        // This is turned on before the cross-fade, whose updates feed highlightView.setFraction.
        this.view.highlightView.showRipple = true;
        // Phase 1 runs for 400 ms with acceleration. The value v sets the second screen's alpha to
        // v and the first screen's alpha to 1 - v, so at v = 0.25 they are 0.25 and 0.75, and the
        // two always add up to 1.
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
        ofFloat.setDuration(400);
        ofFloat.setInterpolator(new AccelerateInterpolator());
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                GuideAnimationListener.this.view.secondScreenView.setAlpha(floatValue);
                GuideAnimationListener.this.view.highlightView.setFraction(floatValue);
                GuideAnimationListener.this.view.firstScreenView.setAlpha(1.0f - floatValue);
            }
        });
        // This clears the flag that HighlightStartListener set when the opening set began, so the
        // highlight ends with the cross-fade.
        ofFloat.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                GuideAnimationListener.this.view.highlightView.showHighlight = false;
            }
        });
        // Phase 2 runs for 1100 ms and slows sharply toward its end. It starts the pointer at
        // (-60dp, -40dp), which is where TranslationListener left it, and moves it by (+76dp,
        // -120dp) to end at (16dp, -160dp). At density 2, x goes from -120 to 32 px.
        ValueAnimator ofFloat2 = ValueAnimator.ofFloat(0.0f, 1.0f);
        ofFloat2.setDuration(1100);
        ofFloat2.setInterpolator(new DecelerateInterpolator(2.0f));
        ofFloat2.addUpdateListener(
            new ValueAnimator.AnimatorUpdateListener() {
                // These offsets are computed once, when this listener is built inside
                // onAnimationEnd, from the view's density at that moment.
                public float startTranslationX = -GuideAnimationListener.this.view.density * 60.0f;
                public float startTranslationY = -GuideAnimationListener.this.view.density * 40.0f;
                public float translationXScale = GuideAnimationListener.this.view.density * 76.0f;
                public float translationYScale = -GuideAnimationListener.this.view.density * 120.0f;

                @Override
                public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float animatedFraction = valueAnimator.getAnimatedFraction();
                    GuideAnimationListener.this.view.pointerView.setTranslationX((this.translationXScale * animatedFraction) + this.startTranslationX);
                    GuideAnimationListener.this.view.pointerView.setTranslationY((this.translationYScale * animatedFraction) + this.startTranslationY);
                }
            }
        );
        // Phase 3 runs for 500 ms. The toggle's progress follows the fraction while the pointer's
        // alpha drops from 1 to 0, so at a fraction of 0.4 the progress is 0.4 and the alpha is
        // 0.6.
        ValueAnimator ofFloat3 = ValueAnimator.ofFloat(0.0f, 1.0f);
        ofFloat3.setDuration(500);
        ofFloat3.setInterpolator(new AccelerateInterpolator());
        ofFloat3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedFraction = valueAnimator.getAnimatedFraction();
                GuideAnimationListener.this.view.toggleView.setProgress(animatedFraction);
                GuideAnimationListener.this.view.pointerView.setAlpha(1.0f - animatedFraction);
            }
        });
        ofFloat3.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                // The toggle is left pressed. The pointer's offset is reset while it is fully
                // transparent, so the jump back cannot be seen.
                GuideAnimationListener.this.view.toggleView.pressed = true;
                GuideAnimationListener.this.view.pointerView.setTranslationX(0.0f);
                GuideAnimationListener.this.view.pointerView.setTranslationY(0.0f);
                GuideAnimationListener.this.view.secondScreenView.setVisibility(0);
            }

            @Override
            public final void onAnimationStart(Animator animator) {
                // The toggle is enabled and its progress zeroed just as this phase starts, so the
                // fill always grows from empty.
                ToggleView toggleView = GuideAnimationListener.this.view.toggleView;
                toggleView.enabled = true;
                toggleView.progress = 0.0f;
            }
        });
        // Phase 4 fades the second screen from 1 to 0 over 500 ms, after a 150 ms pause.
        ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(this.view.secondScreenView, View.ALPHA, new float[]{1.0f, 0.0f});
        ofFloat4.setDuration(500);
        ofFloat4.setStartDelay(150);
        AnimatorSet animatorSet = new AnimatorSet();
        // The whole sequence takes 400 + 1100 + 500 + 150 + 500 = 2650 ms.
        animatorSet.playSequentially(new Animator[]{ofFloat, ofFloat2, ofFloat3, ofFloat4});
        // Loop the guide by scheduling the first phase again
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                // Posting runs the restart on the view's message queue after this callback
                // returns. GuideStartRunnable checks the running flag, so clearing that flag stops
                // the loop here.
                GuideAnimationListener.this.view.post(new GuideStartRunnable(GuideAnimationListener.this.view));
            }
        });
        animatorSet.start();
    }
}

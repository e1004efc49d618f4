/*
 * Starts one turn of the guide animation, but only while the view's running flag is set. It
 * cancels and drops the view's current animator set, resets the alpha of the first screen and of
 * the pointer, then plays in sequence a highlight fade-in, a pointer fade-in and a pointer slide.
 * A GuideAnimationListener on the new set continues with the second phase, and that listener posts
 * this runnable again when it finishes. When running is false, run does nothing, which ends the
 * loop.
 */
package app.permission.guide.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import com.welvelix.common.runtimepermissionguide.ui.view.RuntimePermissionGuideView;

public class GuideStartRunnable implements Runnable {
    public final RuntimePermissionGuideView view;

    public GuideStartRunnable(RuntimePermissionGuideView runtimePermissionGuideView) {
        this.view = runtimePermissionGuideView;
    }

    @Override
    public void run() {
        RuntimePermissionGuideView runtimePermissionGuideView = this.view;
        if (runtimePermissionGuideView.running) {
            // Drop any running sequence before starting a fresh one
            AnimatorSet animatorSet = runtimePermissionGuideView.animatorSet;
            if (animatorSet != null) {
                // Listeners are removed before cancel, because cancelling an AnimatorSet also
                // calls onAnimationEnd. Without this step, the old GuideAnimationListener would
                // start a second phase on top of the new run.
                animatorSet.removeAllListeners();
                runtimePermissionGuideView.animatorSet.cancel();
                runtimePermissionGuideView.animatorSet = null;
            }
            runtimePermissionGuideView.firstScreenView.setAlpha(1.0f);
            // The pointer starts hidden because ViewAlphaListener fades it in.
            runtimePermissionGuideView.pointerView.setAlpha(0.0f);
            ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
            ofFloat.setDuration(400);
            ofFloat.addUpdateListener(new ViewAlphaListener(runtimePermissionGuideView));
            ValueAnimator ofInt = ValueAnimator.ofInt(0, 255);
            ofInt.setDuration(250);
            ofInt.addUpdateListener(new HighlightAlphaListener(runtimePermissionGuideView));
            ofInt.addListener(new HighlightStartListener(runtimePermissionGuideView));
            ValueAnimator ofFloat2 = ValueAnimator.ofFloat(0.0f, 1.0f);
            ofFloat2.setDuration(1000);
            ofFloat2.setInterpolator(new DecelerateInterpolator(2.0f));
            ofFloat2.addUpdateListener(new TranslationListener(runtimePermissionGuideView));
            runtimePermissionGuideView.animatorSet = new AnimatorSet();
            // In order: the highlight takes 250 ms, the pointer fade-in 400 ms and the slide 1000
            // ms, for 1650 ms in all before GuideAnimationListener takes over.
            runtimePermissionGuideView.animatorSet.playSequentially(new Animator[]{ofInt, ofFloat, ofFloat2});
            runtimePermissionGuideView.animatorSet.addListener(new GuideAnimationListener(runtimePermissionGuideView));
            runtimePermissionGuideView.animatorSet.start();
        }
    }
}

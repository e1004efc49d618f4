/*
 * Slides the pointer from its rest position to (-60dp, -40dp) during the opening set's 1000 ms
 * slide, scaling the offsets by the decelerated animation fraction. At density 2 and a fraction of
 * 0.5, it sits at (-60, -40) px.
 */
package app.permission.guide.animation;

import android.animation.ValueAnimator;

import com.welvelix.common.runtimepermissionguide.ui.view.RuntimePermissionGuideView;

public class TranslationListener implements ValueAnimator.AnimatorUpdateListener {
    public final RuntimePermissionGuideView view;
    public float translationX;
    public float translationY;

    public TranslationListener(RuntimePermissionGuideView runtimePermissionGuideView) {
        this.view = runtimePermissionGuideView;
        // The offsets are fixed at construction from the density. Their end point matches the
        // start of GuideAnimationListener's next slide, so the pointer does not jump.
        float f = runtimePermissionGuideView.density;
        this.translationX = -60.0f * f;
        this.translationY = f * -40.0f;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float animatedFraction = valueAnimator.getAnimatedFraction();
        this.view.pointerView.setTranslationX(this.translationX * animatedFraction);
        this.view.pointerView.setTranslationY(animatedFraction * this.translationY);
    }
}

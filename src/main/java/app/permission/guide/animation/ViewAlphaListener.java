/*
 * Sets the pointer's alpha to the opening set's 0-to-1 value on each frame, fading it in over 400
 * ms after the highlight. GuideStartRunnable set that alpha to 0 just before.
 */
package app.permission.guide.animation;

import android.animation.ValueAnimator;

import com.welvelix.common.runtimepermissionguide.ui.view.RuntimePermissionGuideView;

public class ViewAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final RuntimePermissionGuideView view;

    public ViewAlphaListener(RuntimePermissionGuideView runtimePermissionGuideView) {
        this.view = runtimePermissionGuideView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.view.pointerView.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }
}

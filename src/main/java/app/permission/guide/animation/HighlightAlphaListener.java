/*
 * Passes each integer value of the opening set's 250 ms animator, which runs from 0 to 255, to the
 * highlight view's setHlAlpha, so the highlight goes from fully transparent to fully opaque.
 */
package app.permission.guide.animation;

import android.animation.ValueAnimator;

import com.welvelix.common.runtimepermissionguide.ui.view.RuntimePermissionGuideView;

public class HighlightAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final RuntimePermissionGuideView view;

    public HighlightAlphaListener(RuntimePermissionGuideView runtimePermissionGuideView) {
        this.view = runtimePermissionGuideView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.view.highlightView.setHlAlpha((Integer) valueAnimator.getAnimatedValue());
    }
}

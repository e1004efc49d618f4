/*
 * Raises the highlight view's showHighlight flag when the opening set's first animator starts.
 * GuideAnimationListener clears it after its cross-fade, so the highlight shows only between those
 * two points.
 */
package app.permission.guide.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.welvelix.common.runtimepermissionguide.ui.view.RuntimePermissionGuideView;

public class HighlightStartListener extends AnimatorListenerAdapter {
    public final RuntimePermissionGuideView view;

    public HighlightStartListener(RuntimePermissionGuideView runtimePermissionGuideView) {
        this.view = runtimePermissionGuideView;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.view.highlightView.showHighlight = true;
    }
}

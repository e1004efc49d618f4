/*
 * Drives the entry animation of the color-fill screen. The given view becomes visible when the
 * animation starts. When it ends, the bottom music controller is shown and, on the first opening,
 * at most one novice guide is shown, depending on which fresh guide mode is active.
 */
package app.challenge.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;

import app.coloring.util.GuideModes;
import app.main.PrefsStore;

public class ColorFillEntryAnimationListener extends AnimatorListenerAdapter {
    public final ColorFillActivity activity;
    public final View view;

    public ColorFillEntryAnimationListener(ColorFillActivity activity, View view) {
        super();
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        activity.showBottomMusicController();
        // 首次打开且开启了新手指引时，显示新手指引
        if (PrefsStore.isFirstTimeOpenColorFill(activity) && GuideModes.isFreshGuideMode("openpicmaskguide")) {
            PrefsStore.setFirstTimeOpenColorFill(activity, false);
            activity.showNoviceGuidePage();
        } else if (PrefsStore.isFirstTimeOpenColorFill(activity) && GuideModes.isFreshGuideMode("openpicvideoguide")) {
            PrefsStore.setFirstTimeOpenColorFill(activity, false);
            activity.showNoviceVideoPage();
        }

    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Shown at start so the animation plays on a visible view rather than only revealing its
        // final state.
        view.setVisibility(View.VISIBLE);
    }
}

/*
 * When the animation finishes, puts the exact destination matrix on the zoom view and refreshes
 * the view's cached values and bounds. It then recomputes the zoom factor against the captured
 * start scale.
 */
package com.rennonix.aldazo.main.ui.view.zoom;

import android.animation.Animator;
import android.graphics.Matrix;

public class ResetEndListener extends ZoomImageView.AnimatorListenerStub {

    public final ZoomImageView zoomView;
    public final Matrix targetMatrix;

    public ResetEndListener(ZoomImageView view, Matrix matrix) {
        // AnimatorListenerStub is a non-static inner class of ZoomImageView, so it must be built
        // with the view as its enclosing instance.
        view.super();
        zoomView = view;
        targetMatrix = matrix;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The interpolated last frame may not match the target exactly, so the matrix is set
        // outright before syncing.
        zoomView.setImageMatrix(targetMatrix);
        zoomView.syncMatrix();

        // No baseline has been captured, so there is nothing to divide by.
        if (zoomView.startValues == null) {
            return;
        }

        // Example: x scale 3 against a start x scale of 1.5 gives a factor of 2.
        zoomView.currentScaleFactor =
                zoomView.matrixValues[Matrix.MSCALE_X] / zoomView.startValues[Matrix.MSCALE_X];
    }
}

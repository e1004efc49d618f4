/*
 * Animates an image matrix's scale and translation from a base matrix by fixed deltas as a float
 * animator runs. Each update copies the base into a scratch matrix and adds the delta times the
 * animated value to the two translation and two scale entries. It then pushes the result to the
 * zoom view. Skew and perspective entries always come from the base.
 */
package com.rennonix.aldazo.main.ui.view.zoom;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

public class MatrixTranslateListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Base matrix that every frame restarts from, so the deltas never build up across frames.
     */
    public final Matrix targetMatrix;
    /**
     * Total change added to each entry when the animated value reaches 1. With base x translation
     * 40, a delta of 100 and a fraction of 0.5, that frame uses 90.
     */
    public final float    translateX;
    public final float    translateY;
    public final float    scaleX;
    public final float    scaleY;
    /**
     * Scratch matrix reused by every frame. Its starting copy of the view's matrix is replaced on
     * the first update.
     */
    public final Matrix   workMatrix;
    public final float[]  values;
    public final ZoomImageView zoomView;

    public MatrixTranslateListener(ZoomImageView fragment, Matrix targetMatrix, float translateX, float translateY, float scaleX, float scaleY) {
        this.zoomView = fragment;

        // 起始矩阵
        this.targetMatrix = targetMatrix;

        this.translateX = translateX;
        this.translateY = translateY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;

        // 过渡矩阵
        this.workMatrix = new Matrix(fragment.getImageMatrix());

        this.values = new float[9];
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator built with ValueAnimator.ofFloat. ZoomImageView uses
        // ofFloat(0, 1).
        float fraction = (float) animation.getAnimatedValue();

        this.workMatrix.set(targetMatrix);
        this.workMatrix.getValues(this.values);

        this.values[Matrix.MTRANS_X] += translateX * fraction;
        this.values[Matrix.MTRANS_Y] += translateY * fraction;
        this.values[Matrix.MSCALE_X] += scaleX * fraction;
        this.values[Matrix.MSCALE_Y] += scaleY * fraction;

        this.workMatrix.setValues(this.values);

        zoomView.setImageMatrix(this.workMatrix);
    }
}

/*
 * Builds Android Matrix objects that scale a sourceSize rectangle, anchored at a PivotPoint placed
 * in source pixel coordinates. The fill and fit variants compare the source-to-target width and
 * height ratios and return relative factors in which one axis stays at 1. getScaleToTargetMatrix
 * uses the plain target-to-source ratios instead.
 */
package app.torvetor.scale;

import android.graphics.Matrix;

public class ScaleMatrixCalculator {

    public Size sourceSize;
    public Size targetSize;

    public ScaleMatrixCalculator(Size sourceSize, Size targetSize) {
        this.sourceSize = sourceSize;
        this.targetSize = targetSize;
    }

    /**
     * Example: source 200x100 and target 100x100 give scaleX 2, scaleY 1 and max 2, so the factors
     * are sx 1 and sy 2; neither factor drops below 1.
     */
    public final Matrix getFillMatrix(PivotPoint pivotPoint) {
        float scaleX = (float) sourceSize.width / targetSize.width;
        float scaleY = (float) sourceSize.height / targetSize.height;
        float maxScale = Math.max(scaleX, scaleY);
        return scaleAtPivot(maxScale / scaleX, maxScale / scaleY, pivotPoint);
    }

    /**
     * Same example with the minimum: min 1 gives sx 0.5 and sy 1, so neither factor exceeds 1.
     */
    public final Matrix getFitMatrix(PivotPoint pivotPoint) {
        float scaleX = (float) sourceSize.width / targetSize.width;
        float scaleY = (float) sourceSize.height / targetSize.height;
        float minScale = Math.min(scaleX, scaleY);
        return scaleAtPivot(minScale / scaleX, minScale / scaleY, pivotPoint);
    }

    public final Matrix createScaleMatrix(float sx, float sy, float px, float py) {
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy, px, py);
        return matrix;
    }

    /**
     * setScale keeps the pivot point fixed. A null pivotPoint makes the switch throw
     * NullPointerException before default is reached.
     */
    public final Matrix scaleAtPivot(float sx, float sy, PivotPoint pivotPoint) {
        switch (pivotPoint) {
            case LEFT_TOP:
                return createScaleMatrix(sx, sy, 0, 0);
            case LEFT_CENTER:
                return createScaleMatrix(sx, sy, 0, sourceSize.height / 2f);
            case LEFT_BOTTOM:
                return createScaleMatrix(sx, sy, 0, sourceSize.height);
            case CENTER_TOP:
                return createScaleMatrix(sx, sy, sourceSize.width / 2f, 0);
            case CENTER:
                return createScaleMatrix(sx, sy, sourceSize.width / 2f, sourceSize.height / 2f);
            case CENTER_BOTTOM:
                return createScaleMatrix(sx, sy, sourceSize.width / 2f, sourceSize.height);
            case RIGHT_TOP:
                return createScaleMatrix(sx, sy, sourceSize.width, 0);
            case RIGHT_CENTER:
                return createScaleMatrix(sx, sy, sourceSize.width, sourceSize.height / 2f);
            case RIGHT_BOTTOM:
                return createScaleMatrix(sx, sy, sourceSize.width, sourceSize.height);
            default:
                throw new IllegalArgumentException("Illegal PivotPoint");
        }
    }

    /**
     * Example: source 200x100 and target 100x100 give sx 0.5 and sy 1. A zero source size yields
     * infinite or NaN factors rather than an exception, because this is float division.
     */
    public final Matrix getScaleToTargetMatrix(PivotPoint pivotPoint) {
        float scaleX = (float) targetSize.width / sourceSize.width;
        float scaleY = (float) targetSize.height / sourceSize.height;
        return scaleAtPivot(scaleX, scaleY, pivotPoint);
    }

}

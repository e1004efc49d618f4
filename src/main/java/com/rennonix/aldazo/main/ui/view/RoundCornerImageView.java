/*
 * Clips the image to a rounded rectangle with separate corner radii. The radii come from XML in
 * init or from setRoundRadius and are stored as x/y pairs in mRadiusArray. onDraw rebuilds the
 * path on each pass and clips the canvas before the image draws.
 */
package com.rennonix.aldazo.main.ui.view;

import com.rennonix.aldazo.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

public class RoundCornerImageView extends AppCompatImageView {

    /**
     * Reused on every draw so that onDraw allocates nothing.
     */
    public final Path mPath = new Path();
    public final RectF mRectF = new RectF();
    /**
     * Eight floats holding an x and y radius for each of the four corners.
     */
    public final float[] mRadiusArray = new float[8];

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(@NonNull Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
        float topLeftRadius = typedArray.getDimension(3, 0);
        float topRightRadius = typedArray.getDimension(4, 0);
        float bottomLeftRadius = typedArray.getDimension(1, 0);
        float bottomRightRadius = typedArray.getDimension(0, 0);
        float roundRadius = typedArray.getDimension(2, 0);
        typedArray.recycle();

        // A positive uniform radius overrides all four corner values. Example: a radius of 8 with
        // topLeft 4 gives every corner 8.
        if (roundRadius > 0) {
            topLeftRadius = roundRadius;
            topRightRadius = roundRadius;
            bottomLeftRadius = roundRadius;
            bottomRightRadius = roundRadius;
        }

        setRoundRadius(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        int scrollX = getScrollX();
        int scrollY = getScrollY();

        // Reset mPath and mRectF
        mPath.reset();
        // Offsets the clip rectangle by the scroll position so the clip follows the visible area.
        mRectF.set(0, scrollY, scrollX + getWidth(), scrollY + getHeight());

        // Fill mPath with content to be clipped
        mPath.addRoundRect(mRectF, mRadiusArray, Path.Direction.CW);

        // Now clip it
        canvas.clipPath(mPath);

        // Continue with the normal drawing
        super.onDraw(canvas);
    }

    public void setRoundRadius(float roundRadius) {
        // The negated test also turns NaN into 0, which a plain `roundRadius <= 0` check would
        // not.
        if (!(roundRadius > 0f)) {
            roundRadius = 0f;
        }
        setRoundRadius(roundRadius, roundRadius, roundRadius, roundRadius);
    }

    /**
     * Path.addRoundRect takes x/y radius pairs clockwise from top-left, so the bottom-right pair
     * belongs at 4–5 and bottom-left at 6–7. Here bottomRight is written first.
     */
    public void setRoundRadius(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        // Negative radii become 0. x and y are equal for each corner, so the corners are circular
        // arcs.
        mRadiusArray[0] = topLeftRadius > 0 ? topLeftRadius : 0;
        mRadiusArray[1] = topLeftRadius > 0 ? topLeftRadius : 0;
        mRadiusArray[2] = topRightRadius > 0 ? topRightRadius : 0;
        mRadiusArray[3] = topRightRadius > 0 ? topRightRadius : 0;
        mRadiusArray[4] = bottomRightRadius > 0 ? bottomRightRadius : 0;
        mRadiusArray[5] = bottomRightRadius > 0 ? bottomRightRadius : 0;
        mRadiusArray[6] = bottomLeftRadius > 0 ? bottomLeftRadius : 0;
        mRadiusArray[7] = bottomLeftRadius > 0 ? bottomLeftRadius : 0;

        // Also runs during construction through init, so the first draw already uses the XML
        // radii.
        invalidate();
    }
}

/*
 * Draws two optional effects beneath its children: a circle centered two thirds across the view
 * that grows with fraction while fading out, and a rectangle outline whose alpha comes from
 * highlightAlpha. showRipple and showHighlight choose which effects are drawn, and setFraction and
 * setHlAlpha store a value and then request a redraw.
 */
package com.welvelix.common.runtimepermissionguide.ui.view;

import com.welvelix.common.ui.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import app.core.ThemeHelper;

public class RippleView extends LinearLayout {

    public Paint highlightPaint = new Paint();
    public Paint ripplePaint = new Paint();
    /**
     * Expected in 0..1. At 0 the circle has zero radius at the color's full alpha, and at 1 it has
     * the full radius at zero alpha.
     */
    public float fraction;
    public int highlightAlpha;
    /**
     * Plain public flags with no setter, so changing them does not redraw the view by itself.
     */
    public boolean showHighlight;
    public boolean showRipple;
    public
    @ColorInt
    int rippleColor;

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ResourceType")
    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(20);
        rippleColor = getResources().getColor(ThemeHelper.resolveColorAttr(context,
                R.attr.colorPrimary, R.color.th_primary));
        highlightPaint.setColor(rippleColor);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (showRipple) {
            // Example: a 300x90 view gives the center (200, 45) and radius max(200, 45) = 200. At
            // fraction 0.5 with an opaque color, the circle is 100 px with alpha round(255 * 0.5)
            // = 128.
            float cx = getWidth() * 2.f / 3.f;
            float cy = getHeight() / 2.f;
            float radius = Math.max(cx, cy);
            int alpha = Math.round((rippleColor >>> 24) * (1 - fraction));
            int color = ripplePaint.getColor();
            ripplePaint.setColor((alpha << 24) | (rippleColor & 0x00ffffff));
            canvas.drawCircle(cx, cy, radius * fraction, ripplePaint);
            ripplePaint.setColor(color);
        }

        if (showHighlight) {
            int color = highlightPaint.getColor();
            // highlightAlpha is expected in 0..255, because only its low 8 bits survive the shift
            // into the alpha byte.
            highlightPaint.setColor((highlightAlpha << 24) | (color & 0x00ffffff));
            canvas.drawRect(0, 0, getWidth(), getHeight(), highlightPaint);
            highlightPaint.setColor(color);
        }
        // Drawing the effects before super.dispatchDraw keeps the children painted on top of them.
        super.dispatchDraw(canvas);
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
        postInvalidate();
    }

    public void setHlAlpha(int alpha) {
        this.highlightAlpha = alpha;
        postInvalidate();
    }

}

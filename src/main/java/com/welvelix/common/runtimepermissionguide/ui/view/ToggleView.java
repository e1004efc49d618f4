/*
 * Draws a switch made of a pill-shaped track (two end circles joined by a rectangle) and a thumb
 * circle whose x position follows progress. When the view is enabled and not pressed, it also
 * draws a circle in the middle that grows and fades with progress. All sizes are fixed dp lengths
 * scaled by density and centered in the view. enabled and pressed are plain fields, so only
 * setProgress triggers a redraw.
 */
package com.welvelix.common.runtimepermissionguide.ui.view;

import com.welvelix.common.permissionguide.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

public class ToggleView extends View {
    public Paint thumbPaint = new Paint();
    public Paint backgroundPaint;
    public Paint shadowPaint;
    public float progress;
    public boolean enabled;
    public float density;
    public @ColorInt int shadowColor;
    public @ColorInt int thumbColor;
    public @ColorInt int backgroundColor;
    public boolean pressed;

    public ToggleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ToggleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Each attribute color falls back to the given default when unset, and recycle runs in
        // finally even if reading fails.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleView, 0, 0);
        try {
            thumbColor = a.getColor(R.styleable.ToggleView_colorButton, 0xff87D065);
            backgroundColor = a.getColor(R.styleable.ToggleView_colorBackground, 0xff5BA547);
        } finally {
            a.recycle();
        }

        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(0xffB0B0B0);
        thumbPaint.setShadowLayer(5, 3, 3, 0x80000000);
        // Workaround for lack of setShadowLayer support in hardware accelerated mode.
        // Requires API level 11+
        setLayerType(LAYER_TYPE_SOFTWARE, thumbPaint);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(0xff868686);

        shadowPaint = new Paint();
        shadowPaint.setColor(0x7787D065);
        shadowColor = 0xffB0B0B0;

        // Pixels per dp; onDraw multiplies every size by it.
        density = getResources().getDisplayMetrics().density;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();

        // The configured colors replace the grey starting colors only while enabled, and nothing
        // in onDraw sets the grey back.
        if (enabled) {
            backgroundPaint.setColor(backgroundColor);
            thumbPaint.setColor(thumbColor);
        }

        // Example at density 2 in a 100x60 view: diameter 20, radius 10, rectTop 20, rectStart 30,
        // rectEnd 70. Progress 0 puts the thumb center at x 30 and progress 1 at x 70, with a
        // thumb radius of 20 / 1.2 ≈ 16.7.
        float diameter = 10 * density;
        float radius = 5 * density;
        float rectTop = (h - diameter) / 2.f;
        float rectStart = (w - 20 * density) / 2.f;
        float rectEnd = w - rectStart;

        canvas.drawCircle(rectStart, h / 2, radius, backgroundPaint);
        canvas.drawCircle(rectEnd, h / 2, radius, backgroundPaint);
        canvas.drawRect(rectStart, rectTop, rectEnd, h - rectTop, backgroundPaint);

        canvas.drawCircle(progress * (w - rectStart * 2) + rectStart,
                h / 2, diameter / 1.2f, thumbPaint);

        if (enabled && !pressed) {
            // With the opaque shadowColor in the example above, progress 0.25 gives alpha
            // round(255 * 0.75) = 191 and a radius of 20 * 2 * 0.25 = 10.
            int alpha = Math.round((shadowColor >>> 24) * (1 - progress));
            shadowPaint.setColor((alpha << 24) | (shadowColor & 0x00ffffff));
            canvas.drawCircle(w / 2, h / 2, diameter * 2 * progress, shadowPaint);
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }
}

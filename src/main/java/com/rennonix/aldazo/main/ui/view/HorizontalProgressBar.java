/*
 * Draws a horizontal bar: a full-size track in trackColor, then a progress fill in progressColor
 * whose width is progress/max of the view width, with square or rounded ends. Values come from XML
 * or the setters. setMax and setProgress trigger a redraw, while the colour and shape setters take
 * effect only on the next redraw.
 */
package com.rennonix.aldazo.main.ui.view;

import com.rennonix.aldazo.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

public class HorizontalProgressBar extends View {

    public int max = 100;
    public int progress = 0;

    public Paint paint;

    @ColorInt
    public int trackColor;

    @ColorInt
    public int progressColor;

    public boolean useRoundRect = false;

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * With no attribute set, only the colours are given defaults; max, progress and useRoundRect
     * keep their field initialisers.
     */
    public final void initAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                    R.styleable.HorizontalProgressBar, 0, 0);

            try {
                // Raw styleable indexes, so they must follow the attribute order of
                // R.styleable.HorizontalProgressBar.
                trackColor = typedArray.getColor(0, 0x6451B0F9);
                progressColor = typedArray.getColor(1, 0xFF3A82BA);
                max = typedArray.getInt(2, 100);
                progress = typedArray.getInt(3, 0);
                useRoundRect = typedArray.getBoolean(4, false);
            } finally {
                typedArray.recycle();
            }
        } else {
            trackColor = 0x6451B0F9;
            progressColor = 0xFF3A82BA;
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    public int getProgress() {
        return progress;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        int widthSize = getWidth();
        int heightSize = getHeight();

        // Float division keeps fractions. Example: progress 30, max 120, width 400 gives 0.25 ×
        // 400 = 100 px.
        int progressRectWidth = (int) (((float) progress / (float) max) * widthSize);

        if (useRoundRect) {
            // A corner radius of half the height turns both ends of each bar into semicircles.
            int radius = (int) (heightSize / 2);

            paint.setColor(trackColor);
            paint.setStyle(Paint.Style.FILL);
            RectF rect = new RectF(0, 0, widthSize, heightSize);
            canvas.drawRoundRect(rect, radius, radius, paint);

            // Skipped when the fill rounds down to 0 px, for example when progress is too small
            // relative to max and width.
            if (progressRectWidth != 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(progressColor);
                RectF progressRect = new RectF(0, 0, progressRectWidth, heightSize);
                canvas.drawRoundRect(progressRect, radius, radius, paint);
            }
        } else {
            paint.setColor(trackColor);
            canvas.drawRect(0, 0, widthSize, heightSize, paint);
            paint.setColor(progressColor);
            canvas.drawRect(0, 0, ((float) progress / (float) max) * widthSize, heightSize, paint);
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.trackColor = backgroundColor;
    }

    public void setForegroundColor(int foregroundColor) {
        this.progressColor = foregroundColor;
    }

    public void setMax(int max) {
        if (this.max != max) {
            // The stored max is at least 1. Example: setMax(0) stores 1, so the division in onDraw
            // stays defined.
            this.max = Math.max(1, max);
            invalidate();
        }
    }

    public void setProgress(int progress) {
        if (this.progress != progress) {
            // Clamps to the range 0 to max. With max 100, setProgress(150) stores 100 and
            // setProgress(-5) stores 0.
            this.progress = Math.min(Math.max(0, progress), max);
            invalidate();
        }
    }

    public void setUseRoundRect(boolean use) {
        this.useRoundRect = use;
    }
}

/*
 * Fills its whole canvas with the background colour, then fills a part from the left, as wide as
 * progress over max, in the progress colour. It draws either plain rectangles or a pill shape.
 * Colours, starting progress and the shape mode come from XML attributes, and the setters change
 * them later; only setMax and setProgress trigger a redraw themselves.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.welvelix.common.ui.R;

/**
 * A view used for display a horizontal progress layout.
 */
public class HorizontalProgressBar extends View {

    @ColorInt
    public int progressColor;
    @ColorInt
    public int backgroundColor;
    public Paint paint;
    public int max = 100;
    public int progress = 0;
    public boolean useRoundRect = false;
    public RectF progressRect = new RectF();
    public Path clipPath = new Path();

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBar, 0, 0);
            try {
                backgroundColor = array.getColor(R.styleable.HorizontalProgressBar_hpb_colorBackground, 0x6451B0F9);
                progressColor = array.getColor(R.styleable.HorizontalProgressBar_hpb_colorProgress, 0xFF3A82BA);
                // The attribute value is stored as given, without the clamp that setProgress
                // applies.
                progress = array.getInt(R.styleable.HorizontalProgressBar_hpb_progress, 0);
                useRoundRect = array.getBoolean(R.styleable.HorizontalProgressBar_hpb_useRoundRect, false);
            } finally {
                array.recycle();
            }
        } else {
            backgroundColor = 0x6451B0F9;
            progressColor = 0xFF3A82BA;
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }


    public int getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // Fill width in pixels: progress 30 of max 100 on a 200 px canvas gives 0.3 * 200 = 60.
        int p = (int) (progress / (float) max * w);
        if (useRoundRect) {
            // h / 2 is integer division, so an odd height rounds down: 25 px gives radius 12,
            // making the ends half circles.
            float round = h / 2;
            paint.setColor(backgroundColor);
            progressRect.left = 0;
            progressRect.top = 0;
            progressRect.right = w;
            progressRect.bottom = h;
            canvas.drawRoundRect(progressRect, round, round, paint);

            // The progress pass draws the same rounded rectangle clipped to the first p pixels.
            // The filled part keeps the rounded left end and is cut straight at p.
            clipPath.reset();
            clipPath.addRect(0, 0, p, h, Path.Direction.CW);
            canvas.clipPath(clipPath);

            paint.setColor(progressColor);
            canvas.drawRoundRect(progressRect, round, round, paint);
        } else {
            paint.setColor(backgroundColor);
            canvas.drawRect(0, 0, w, h, paint);
            paint.setColor(progressColor);
            // The float form is used here, so the plain bar keeps its sub-pixel width instead of
            // the truncated p.
            canvas.drawRect(0, 0, progress / (float) max * w, h, paint);
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setForegroundColor(int foregroundColor) {
        this.progressColor = foregroundColor;
    }

    public void setMax(int max) {
        if (this.max != max) {
            this.max = Math.max(1, max);
            invalidate();
        }
    }

    public void setProgress(int progress) {
        if (this.progress != progress) {
            this.progress = Math.min(Math.max(0, progress), max);
            invalidate();
        }
    }

    public void setUseRoundRect(boolean use) {
        useRoundRect = use;
    }
}

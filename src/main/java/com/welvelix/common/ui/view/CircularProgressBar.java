/*
 * Draws a ring-shaped progress indicator over its children: a full oval in the background colour,
 * then an arc from the top whose sweep is progress over max. In indeterminate mode the arc is
 * skipped, and an ImageView child filling the layout is shown and spun endlessly by an
 * ObjectAnimator. init builds the paint, bounds, child and animator; onMeasure sizes the bounds;
 * and the setters change state and invalidate.
 */
package com.welvelix.common.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import com.welvelix.common.ui.R;

public class CircularProgressBar extends FrameLayout {

    @ColorInt
    public int progressColor;
    @ColorInt
    public int backgroundColor;
    public Paint paint;
    public int max = 100;
    public int progress = 0;
    public int strokeWidth;
    public boolean indeterminate = false;
    public RectF bounds;
    public ImageView indicator;
    public ObjectAnimator rotationAnimator;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, 0, 0);
            try {
                progressColor = array.getColor(R.styleable.CircularProgressBar_cpb_colorProgress, 0xFF3A82BA);
                // When no background colour is given, it is the progress colour at alpha 48 of
                // 255. With the default progress colour, that is the same RGB at about 19%
                // opacity.
                if (array.hasValue(R.styleable.CircularProgressBar_cpb_colorBackground)) {
                    backgroundColor = array.getColor(R.styleable.CircularProgressBar_cpb_colorBackground, 0x6451B0F9);
                } else {
                    int r = Color.red(progressColor);
                    int g = Color.green(progressColor);
                    int b = Color.blue(progressColor);
                    backgroundColor = Color.argb(48, r, g, b);
                }
                // Stroke width is in pixels, and the default 6 is a raw pixel count that is not
                // scaled for density.
                strokeWidth = array.getDimensionPixelSize(R.styleable.CircularProgressBar_cpb_stokeThickness, 6);
            } finally {
                array.recycle();
            }
        } else {
            progressColor = 0xFF3A82BA;
            backgroundColor = 0x6451B0F9;
            strokeWidth = 6;
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        bounds = new RectF();

        indicator = new ImageView(context);
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        indicator.setLayoutParams(params);
        addView(indicator);
        indicator.setImageResource(R.drawable.th_bg_progress_indeterminate_bar);
        indicator.setColorFilter(progressColor);
        indicator.setVisibility(GONE);
        // A hardware layer lets the indicator be rotated each frame without redrawing its
        // drawable.
        indicator.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        rotationAnimator = ObjectAnimator.ofFloat(indicator, View.ROTATION, new float[]{0f, 360f});
        rotationAnimator.setDuration(2000L);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        // A repeat count of -1 is ValueAnimator.INFINITE, so the indicator turns once every 2000
        // ms at constant speed until setIndeterminate cancels it.
        rotationAnimator.setRepeatCount(-1);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the ring on top of the children. The sweep runs clockwise from
        // 12 o'clock; for example, progress 25 of max 100 gives 25 * 360 / 100 = 90 degrees.
        super.dispatchDraw(canvas);
        if (!indeterminate) {
            paint.setColor(backgroundColor);
            canvas.drawOval(bounds, paint);
            paint.setColor(progressColor);
            canvas.drawArc(bounds, -90, (progress * 360f) / max, false, paint);
        }
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The oval is inset by half the stroke so the stroke stays inside the view. For example,
        // stroke 6 on a 100x100 view gives bounds from 3,3 to 97,97.
        bounds.set(strokeWidth / 2, strokeWidth / 2, getMeasuredWidth() - (strokeWidth / 2), getMeasuredHeight() - (strokeWidth / 2));
    }

    /**
     * Only acts on a real change, so repeated calls do not restart the animator.
     */
    public synchronized void setIndeterminate(boolean indeterminate) {
        if (indeterminate != this.indeterminate) {
            this.indeterminate = indeterminate;
            if (indeterminate) {
                indicator.setVisibility(VISIBLE);
                rotationAnimator.start();
            } else {
                indicator.setVisibility(GONE);
                rotationAnimator.cancel();
            }
            invalidate();
        }

    }

    public void setMax(int max) {
        if (this.max != max) {
            // Values below 1 become 1, which keeps the sweep division in dispatchDraw from
            // dividing by zero.
            this.max = Math.max(1, max);
            invalidate();
        }
    }

    public void setProgress(int progress) {
        if (this.progress != progress) {
            // Clamped into 0..max, so with max 100, a value of 150 is stored as 100 and -5 as 0.
            // The change test compares the unclamped value.
            this.progress = Math.min(Math.max(0, progress), max);
            invalidate();
        }
    }

    public void setProgressColor(@ColorInt int progressColor) {
        this.progressColor = progressColor;
        indicator.setColorFilter(progressColor);
        invalidate();
    }

}

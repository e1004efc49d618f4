/*
 * Paints a diagonal band of light that sweeps across a View from left to right, pauses for a
 * second, and repeats. Each draw call paints one step and posts the next invalidate. At the end of
 * a pass it posts a delayed restartRunnable, which clears the animating flag so the next draw
 * starts a new pass. init must run before draw, because draw uses the view, paint and path it
 * creates.
 */
package app.ui.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import app.core.ThemeHelper;

public class ShimmerEffect {

    public Paint paint;
    public Path path;
    /**
     * Horizontal position of the band; it runs from -height up to width + height + 50.
     */
    public int offset = 0;
    public int stepSize;
    public View view;
    /**
     * True during the one-second pause between passes; draw paints nothing while it is set.
     */
    public boolean animating = false;
    /**
     * Makes the first draw wait one second before the first sweep.
     */
    public boolean pendingStart = true;
    public boolean enabled = false;

    /**
     * Binds the view and builds the white stroke paint, the path and the step size; draw depends
     * on all of these.
     */
    public void init(Context context, View v, boolean enabled) {
        this.enabled = enabled;
        view = v;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // A 100px stroke turns the single diagonal line into a wide band.
        paint.setStrokeWidth(100);
        path = new Path();
        // The band moves 8dp per frame, for example 24px at a density of 3.0.
        stepSize = ThemeHelper.dpToPx(context, 8);
    }

    /**
     * Ends the pause and requests a redraw, so the next draw begins a new pass.
     */
    public final Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            animating = false;
            if (view != null) view.postInvalidate();
        }
    };

    /**
     * Cancels a pending restart. A redraw that has already been posted can still paint one more
     * frame.
     */
    public void stop() {
        if (view != null) view.removeCallbacks(restartRunnable);
    }

    /**
     * Paints one step of the sweep, or nothing when the view or the effect is disabled or a pause
     * is running.
     */
    public void draw(Canvas canvas) {
        if (!view.isEnabled()) return;
        if (!enabled) return;
        if (animating) return;

        final int width = view.getWidth();
        final int height = view.getHeight();

        // The first visible draw schedules a pause and leaves the view blank instead of painting.
        if (pendingStart) {
            pendingStart = false;
            offset = -height;
            animating = true;
            view.postDelayed(restartRunnable, 1000);
            return;
        }

        path.reset();
        // The line slopes at 45 degrees from bottom-left to top-right, with 50px of overhang so
        // the stroke ends stay outside the view.
        path.moveTo(offset - 50, height + 50);
        path.lineTo(offset + height + 50, -50);
        path.close();

        // Alpha rises from 0.1 to 0.3 up to the peak point, then falls back to 0.1
        final double shimmerEnd = (width + (height * 2)) * 0.3 - height;
        // Example for 1000x100: shimmerEnd is 1200 * 0.3 - 100 = 260. At offset -100 the alpha is
        // 0.1 (25 of 255) and it rises to 0.3 near offset 260.
        final double alphaFactor;
        if (offset < shimmerEnd) {
            alphaFactor = (offset + height) / (height + shimmerEnd);
            paint.setAlpha((int)((0.1 + ((0.3 - 0.1) * alphaFactor)) * 255));
        } else {
            // Falling half: at offset 1150 the factor is 890 / 840, so the alpha ends just under
            // 0.1.
            alphaFactor = (offset - shimmerEnd) / (width - shimmerEnd + height);
            paint.setAlpha((int)((0.3 - ((0.3 - 0.1) * alphaFactor)) * 255));
        }
        canvas.drawPath(path, paint);

        offset += stepSize;
        // After passing the right edge the band resets to the left, and the pause starts before
        // the next sweep.
        if (offset >= width + height + 50) {
            offset = -height;
            animating = true;
            view.postDelayed(restartRunnable, 1000);
        } else {
            view.postInvalidate();
        }
    }

    /**
     * Invalidates the view so the change takes effect on the next frame.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (view != null) view.invalidate();
    }
}

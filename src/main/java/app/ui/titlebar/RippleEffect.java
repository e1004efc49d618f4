/*
 * Draws a ripple on a View's Canvas as a circle at the view's centre that grows and fades. Each
 * draw call paints one frame, enlarges the radius and schedules the next redraw, so the loop runs
 * while the view keeps drawing. setup must run before draw, because draw reads the view.
 */
package app.ui.titlebar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.ColorInt;

public class RippleEffect {
    /**
     * Current ripple radius in pixels; draw advances it each frame and wraps it back to 0.
     */
    public float radius = 0;
    public @ColorInt
    int color = Color.parseColor("");
    /**
     * Time in milliseconds for one ripple to grow from 0 to full size; together with interval it
     * sets the number of frames.
     */
    public int duration = 600;
    /**
     * Delay in milliseconds between frames, passed to postInvalidateDelayed.
     */
    public int interval = 10;

    public View view;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * When false, draw paints nothing and schedules no further frames.
     */
    public boolean visible;

    /**
     * Binds the target view and visibility, and copies timing and colour from the config when one
     * is given.
     */
    public void setup(View view, Config config, boolean visible) {
        this.visible = visible;
        this.view = view;

        if (config != null) {
            color = config.color;
            if (duration > 0) duration = config.duration;
            if (interval > 0) interval = config.interval;
        }
    }

    /**
     * Paints one frame. A disabled or hidden view stops the loop, because no further redraw is
     * posted.
     */
    public void draw(Canvas canvas) {
        if (!view.isEnabled()) return;
        if (!visible) return;

        final int width = view.getWidth();
        final int height = view.getHeight();

        final int maxWidth = Math.max(width, height);
        // Half of the larger side, after integer division; a 200x100 view gives 100, and that is
        // the final radius.
        final float longOffset = maxWidth / 2;

        paint.setColor(color);
        // Alpha falls linearly with the radius: radius 50 of 100 gives about 127, and the full
        // radius gives 0.
        paint.setAlpha((int) (255 * (1.0F - (1.0F * radius / longOffset))));

        canvas.drawCircle(1.0F * view.getWidth() / 2, 1.0F * view.getHeight() / 2, radius, paint);

        // Each frame adds longOffset / (duration / interval); with 600ms, 10ms and longOffset 100
        // that is about 1.67px over 60 frames.
        radius += (1.0F * longOffset) / ((1.0F * duration) / interval);

        // Once past full size the ripple starts again from the centre.
        if (radius > longOffset) radius = 0;

        view.postInvalidateDelayed(interval);
    }

    /**
     * Settings passed to setup for colour, duration and frame interval.
     */
    public static class Config {

        public @ColorInt
        int color = Color.parseColor("");
        public int duration = 600;
        public int interval = 10;
    }
}

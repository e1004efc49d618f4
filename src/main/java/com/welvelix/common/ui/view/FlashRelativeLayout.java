/*
 * A RelativeLayout that paints a ShimmerEffect after its own content in onDraw and stops it in
 * onDetachedFromWindow. setFlashEnabled switches the delegate's enabled flag and asks its view to
 * redraw.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.ui.titlebar.ShimmerEffect;

public class FlashRelativeLayout extends RelativeLayout {

    public ShimmerEffect flashDelegate;

    /**
     * The two-argument form, used when inflating from XML, delegates to the three-argument form.
     */
    public FlashRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlashRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        flashDelegate = new ShimmerEffect();
        flashDelegate.init(context, this, true);
    }

    @Override
    public void onDetachedFromWindow() {
        flashDelegate.stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        flashDelegate.draw(canvas);
    }

    public void setFlashEnabled(boolean enabled) {
        // Changing only the field does not repaint, so a redraw is requested on the delegate's
        // view when it has one.
        flashDelegate.enabled = enabled;
        if (flashDelegate.view != null) {
            flashDelegate.view.invalidate();
        }
    }
}

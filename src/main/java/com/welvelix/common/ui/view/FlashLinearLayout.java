/*
 * A LinearLayout that draws a ShimmerEffect over its own content in onDraw and stops the effect
 * when detached. setFlashEnabled toggles the delegate's enabled field and redraws its view.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.ui.titlebar.ShimmerEffect;

public class FlashLinearLayout extends LinearLayout {

    public ShimmerEffect flashDelegate;

    public FlashLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        flashDelegate = new ShimmerEffect();
        flashDelegate.init(context, this, true);
    }

    public FlashLinearLayout(Context context, AttributeSet attrs, int defStyle) {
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
        // ViewGroup skips onDraw unless it has a background or will-not-draw is cleared, so
        // whether the flash appears may depend on that setting.
        flashDelegate.draw(canvas);
    }

    public void setFlashEnabled(boolean enabled) {
        flashDelegate.enabled = enabled;
        if (flashDelegate.view != null) {
            flashDelegate.view.invalidate();
        }
    }
}

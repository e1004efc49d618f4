/*
 * A button whose ShimmerEffect delegate, created in each constructor, draws over the button's
 * content on every onDraw. The delegate is stopped when the view leaves its window. The deprecated
 * setters write straight into the delegate's paint and enabled fields.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatButton;

import app.ui.titlebar.ShimmerEffect;

/**
 * A button which draws a flash effect through a {@link ShimmerEffect} delegate.
 */
public class FlashButton extends AppCompatButton {

    /**
     * Final and set in every constructor, so getFlashDelegate never returns null.
     */
    public final ShimmerEffect mFlashDelegate;

    public FlashButton(Context context) {
        super(context);
        mFlashDelegate = new ShimmerEffect();
        mFlashDelegate.init(context, this, true);
    }

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFlashDelegate = new ShimmerEffect();
        mFlashDelegate.init(context, this, true);
    }

    public FlashButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFlashDelegate = new ShimmerEffect();
        mFlashDelegate.init(context, this, true);
    }

    public ShimmerEffect getFlashDelegate() {
        return mFlashDelegate;
    }

    @Override
    public void onDetachedFromWindow() {
        // The delegate is stopped on detach, so whatever it runs does not outlast the view's time
        // in a window.
        mFlashDelegate.stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mFlashDelegate.draw(canvas);
    }

    /**
     * @deprecated use {@link #getFlashDelegate()} instead
     */
    @Deprecated
    public void setFlashColor(@ColorInt int color) {
        mFlashDelegate.paint.setColor(color);
    }

    /**
     * @deprecated use {@link #getFlashDelegate()} instead
     */
    @Deprecated
    public void setFlashEnabled(boolean enabled) {
        mFlashDelegate.enabled = enabled;
        // The delegate's view may be null, so a redraw is only requested when one is set.
        if (mFlashDelegate.view != null) {
            mFlashDelegate.view.invalidate();
        }
    }
}

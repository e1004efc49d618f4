/*
 * A button that, after its normal drawing, paints a RippleEffect and then a ShimmerEffect onto the
 * same canvas, so the shimmer lands on top. Both delegates are created and attached to this view
 * in the constructor. Callers reach them through the getters to change their settings.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import app.ui.titlebar.ShimmerEffect;
import app.ui.titlebar.RippleEffect;

/**
 * 通过 delegate 绘制 flash&wave 动画效果的按钮
 */
public class EffectButton extends AppCompatButton {

    public RippleEffect mWaveDelegate;
    public ShimmerEffect mFlashDelegate;

    public EffectButton(@NonNull Context context) {
        // The shorter constructors chain down to the three-argument one, so every instance gets
        // both delegates.
        this(context, null);
    }

    public EffectButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mWaveDelegate = new RippleEffect();
        mFlashDelegate = new ShimmerEffect();
        mFlashDelegate.init(context, this, false);
        mWaveDelegate.setup(this, null, false);
    }

    public ShimmerEffect getFlashDelegate() {
        return mFlashDelegate;
    }

    public RippleEffect getWaveDelegate() {
        return mWaveDelegate;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mWaveDelegate.draw(canvas);
        mFlashDelegate.draw(canvas);
    }
}

/*
 * Builds one RippleEffect delegate per button, fills a RippleEffect.Config from the wb_ XML
 * attributes, and hands both to the delegate's setup along with an enabled flag. Every constructor
 * ends in the three-argument one, so the delegate is always set up once the view exists. After
 * that, onDraw passes each canvas to the delegate, and callers can reach it through the field or
 * getWaveDelegate.
 */
package com.welvelix.common.ui.view;

import com.welvelix.common.ui.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import app.ui.titlebar.RippleEffect;

public class WaveButton extends AppCompatButton {
    public final RippleEffect mWaveDelegate;

    public WaveButton(@NonNull Context context) {
        this(context, null);
    }

    public WaveButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mWaveDelegate = new RippleEffect();
        RippleEffect.Config config = null;
        // Starts enabled. When the view is built with no attributes, setup gets a null config
        // along with this flag.
        boolean waveEnabled = true;

        if (attrs != null) {
            config = new RippleEffect.Config();
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveButton);
            waveEnabled = a.getBoolean(R.styleable.WaveButton_wb_wave_enabled, true);
            config.color = a.getColor(R.styleable.WaveButton_wb_wave_color, ContextCompat.getColor(context, R.color.white));
            // Missing attributes fall back to the white colour resource, a duration of 600 and an
            // interval of 10.
            config.duration = a.getInteger(R.styleable.WaveButton_wb_wave_duration, 600);
            config.interval = a.getInteger(R.styleable.WaveButton_wb_wave_spread_duration, 10);
            // Returns the typed array for reuse, so every read must come before this call.
            a.recycle();
        }

        mWaveDelegate.setup(this, config, waveEnabled);
    }

    public RippleEffect getWaveDelegate() {
        return mWaveDelegate;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after super.onDraw, so whatever the delegate paints lands over the button's
        // background and text.
        mWaveDelegate.draw(canvas);
    }
}

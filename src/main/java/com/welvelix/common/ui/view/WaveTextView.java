/*
 * Adds the same delegate-based drawing to an app-compat text view. The single three-argument
 * constructor reads the wtv_ attributes into a RippleEffect.Config and passes it to setup with the
 * enabled flag. onDraw then hands the canvas to the delegate once the text has been drawn.
 */
package com.welvelix.common.ui.view;

import com.welvelix.common.ui.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.ui.titlebar.RippleEffect;

public class WaveTextView extends AppCompatTextView {

    public final RippleEffect mWaveDelegate;

    public WaveTextView(@NonNull Context context) {
        this(context, null);
    }

    public WaveTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mWaveDelegate = new RippleEffect();
        RippleEffect.Config config = null;
        boolean waveEnabled = true;
        // Only an inflated view has attributes to read. A view built in code leaves config null
        // and the flag true for setup.
        if (attrs != null) {
            config = new RippleEffect.Config();
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveTextView);
            config.color = a.getColor(R.styleable.WaveTextView_wtv_wave_color, ContextCompat.getColor(context, R.color.white));
            waveEnabled = a.getBoolean(R.styleable.WaveTextView_wtv_wave_enabled, true);
            config.duration = a.getInteger(R.styleable.WaveTextView_wtv_wave_duration, 600);
            // The interval comes from the spread-duration attribute and defaults to 10. The
            // duration defaults to 600, and the colour defaults to the white colour resource.
            config.interval = a.getInteger(R.styleable.WaveTextView_wtv_wave_spread_duration, 10);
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
        // Drawing after the text puts the delegate's output on top of it.
        mWaveDelegate.draw(canvas);
    }
}

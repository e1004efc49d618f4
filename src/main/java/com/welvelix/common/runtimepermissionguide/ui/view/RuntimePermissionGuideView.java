/*
 * Custom LinearLayout that binds its inflated child views to public fields for the code that
 * drives the guide animation. Only onFinishInflate fills the view fields, so they stay null until
 * inflation ends.
 */
package com.welvelix.common.runtimepermissionguide.ui.view;

import com.welvelix.common.permissionguide.R;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Guide card over the app settings screen: the text views it holds, and an animated pair of
 * settings screens in which a pointer opens a highlighted row and turns its switch on. The
 * animation runs from GuideStartRunnable and loops while running is set.
 */
public class RuntimePermissionGuideView extends LinearLayout {
    public View firstScreenView;
    public View secondScreenView;
    public View pointerView;
    public RippleView highlightView;
    public ToggleView toggleView;
    /**
     * Screen density, read once in the constructor, for turning dp distances into pixels; for
     * example 10 dp at density 3 is 30 px.
     */
    public float density;
    public AnimatorSet animatorSet;
    /**
     * Starts true, and nothing shown here clears it.
     */
    public boolean running = true;

    public RuntimePermissionGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        firstScreenView = findViewById(R.id.v_first_screen);
        secondScreenView = findViewById(R.id.v_second_screen);
        pointerView = findViewById(R.id.iv_pointer);
        highlightView = findViewById(R.id.v_highlight);
        toggleView = findViewById(R.id.v_toggle);
    }
}

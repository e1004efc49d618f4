/*
 * A RelativeLayout subclass that reads two ratio integers from its attributes. On every measure it
 * hands them, with the incoming specs, to ThemeHelper.computeAspectSize and measures with the
 * specs that call returns.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.welvelix.common.ui.R;

import app.core.ThemeHelper;

public class AspectRatioLinearLayout extends RelativeLayout {

    public int ratioWidth = 0;
    public int ratioHeight = 0;

    public AspectRatioLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This constructor reads the ratio attributes; inflating from XML reaches it through the
     * two-argument form.
     */
    public AspectRatioLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioLinearLayout);
            ratioWidth = a.getInteger(R.styleable.AspectRatioLinearLayout_arll_ratioWidth,0);
            ratioHeight = a.getInteger(R.styleable.AspectRatioLinearLayout_arll_ratioHeight,0);
            a.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Index 0 of the returned array is used as the width spec and index 1 as the height spec.
        // Absent attributes leave both ratios at 0.
        int[] sizes = ThemeHelper.computeAspectSize(widthMeasureSpec, heightMeasureSpec, ratioWidth, ratioHeight);
        super.onMeasure(sizes[0],sizes[1]);
    }
}

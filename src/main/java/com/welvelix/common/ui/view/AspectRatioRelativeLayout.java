/*
 * Reads two ratio integers from the arrl attributes at construction and feeds them, with the specs
 * given by the parent, to ThemeHelper.computeAspectSize on each measure pass. RelativeLayout then
 * measures with the returned width and height specs.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.welvelix.common.ui.R;

import app.core.ThemeHelper;

/**
 * A RelativeLayout which keeps the aspect ratio given by its attributes.
 */
public class AspectRatioRelativeLayout extends RelativeLayout {

    public int ratioWidth = 0;
    public int ratioHeight = 0;

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    /**
     * Being final, this cannot be overridden by a subclass while it runs from the constructors. A
     * null attribute set leaves both ratios at 0.
     */
    public final void init(Context context,AttributeSet attrs){
        if(attrs == null){
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.AspectRatioRelativeLayout);
        ratioWidth = a.getInteger(R.styleable.AspectRatioRelativeLayout_arrl_ratioWidth,0);
        ratioHeight = a.getInteger(R.styleable.AspectRatioRelativeLayout_arrl_ratioHeight,0);
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] sizes = ThemeHelper.computeAspectSize(widthMeasureSpec, heightMeasureSpec, ratioWidth, ratioHeight);
        super.onMeasure(sizes[0],sizes[1]);
    }
}

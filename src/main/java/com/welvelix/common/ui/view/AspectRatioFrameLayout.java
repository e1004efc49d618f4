/*
 * A FrameLayout whose measured size comes from ThemeHelper.computeAspectSize. The two ratio
 * integers are read from XML attributes at construction and passed along with the parent's measure
 * specs. The returned pair of specs replaces the parent's specs before FrameLayout measures itself
 * and its children.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.welvelix.common.ui.R;

import app.core.ThemeHelper;

public class AspectRatioFrameLayout extends FrameLayout{

    public int ratioWidth = 0;
    public int ratioHeight = 0;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    /**
     * Without an attribute set, both ratio fields keep their default of 0. The TypedArray is
     * recycled once both values are read.
     */
    public final void init(Context context,AttributeSet attrs){
        if(attrs == null){
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.AspectRatioFrameLayout);
        ratioWidth = a.getInteger(R.styleable.AspectRatioFrameLayout_arfl_ratioWidth,0);
        ratioHeight = a.getInteger(R.styleable.AspectRatioFrameLayout_arfl_ratioHeight,0);
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] sizes = ThemeHelper.computeAspectSize(widthMeasureSpec, heightMeasureSpec, ratioWidth, ratioHeight);
        super.onMeasure(sizes[0],sizes[1]);
    }
}

/*
 * An image view that measures itself with specs from ThemeHelper.computeAspectSize, using a ratio
 * taken from XML attributes during construction or from setRatio later. The one-argument
 * constructor passes a null attribute set, so its ratio stays 0 by 0 until setRatio is called.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.welvelix.common.ui.R;

import app.core.ThemeHelper;

public class AspectRatioImageView extends AppCompatImageView {

    public int mRatioWidth = 0;
    public int mRatioHeight = 0;

    public AspectRatioImageView(Context context) {
        super(context);
        init(context,null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs){
        if(attrs == null){
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.AspectRatioImageView);
        mRatioWidth = a.getInteger(R.styleable.AspectRatioImageView_ariv_ratioWidth,0);
        mRatioHeight = a.getInteger(R.styleable.AspectRatioImageView_ariv_ratioHeight,0);
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] sizes = ThemeHelper.computeAspectSize(widthMeasureSpec, heightMeasureSpec, mRatioWidth, mRatioHeight);
        super.onMeasure(sizes[0],sizes[1]);
    }

    /**
     * Only stores the two values and requests no new layout, so the ratio is used at the next
     * measure pass the view goes through.
     */
    public void setRatio(int w,int h){
        mRatioWidth = w;
        mRatioHeight = h;
    }
}

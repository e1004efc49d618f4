/*
 * Pairs a Drawable with its source width and height as floats. All three values are fixed by the
 * constructor, because the class has no setters.
 */
package com.rennonix.aldazo.main.model;

import android.graphics.drawable.Drawable;

public class SvgDrawableInfo {


    public float mSrcWidth;
    public float mSrcHeight;
    public Drawable mDrawable;

    /**
     * Stores the drawable by reference; the sizes are not checked against it.
     */
    public SvgDrawableInfo(float srcWidth, float srcHeight, Drawable drawable) {
        mSrcWidth = srcWidth;
        mSrcHeight = srcHeight;
        mDrawable = drawable;
    }

    public float getSrcWidth() {
        return mSrcWidth;
    }

    public float getSrcHeight() {
        return mSrcHeight;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }
}

/*
 * Lets the app switch ViewPager swiping on and off; when it is off, both touch hooks return false
 * without running the pager's own handling.
 */
package com.welvelix.common.ui.activity.tabactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping between pages can be turned off; pages are then changed only in code
 * (for example by the tab layout).
 */
public class CustomViewPager extends ViewPager {
    /**
     * Starts true, so a new pager swipes like a plain ViewPager until setEnableSwipe(false) is
     * called.
     */
    public boolean mEnableSwipe = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableSwipe(boolean enableSwipe) {
        mEnableSwipe = enableSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves touches with the page's children, so taps inside pages still
        // work while swiping is off.
        return mEnableSwipe && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mEnableSwipe && super.onTouchEvent(ev);
    }
}

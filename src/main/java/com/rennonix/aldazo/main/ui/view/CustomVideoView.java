/*
 * Lets a VideoView take the size its parent gives it, instead of sizing itself to the video.
 */
package com.rennonix.aldazo.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {

    public CustomVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    public CustomVideoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * getDefaultSize with 0 returns the spec size for EXACTLY and AT_MOST, and 0 when the spec is
     * UNSPECIFIED.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

}

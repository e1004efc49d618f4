package com.welvelix.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * A {@link android.widget.ImageView} which can react on click in a specific area, not the
 * whole view.
 * Everything is the same as {@link android.widget.ImageView} except the touch event: a touch
 * outside the centered clickable area is ignored and reported to the {@link ClickCallback}
 * as invalid, a touch inside it is reported as valid.
 */
public class AreaClickableButton extends AppCompatImageView {
    /**
     * This is the fraction of the half width and half height around the centre that stays
     * clickable.
     */
    public float mClickableAreaRatio = 0.618f;
    public ClickCallback mCallback;

    public AreaClickableButton(Context context) {
        super(context);
    }

    public AreaClickableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AreaClickableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getClickableAreaRatio() {
        return mClickableAreaRatio;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            float x = event.getX();
            float y = event.getY();

            int width = getWidth();
            int height = getHeight();

            // Integer halves before scaling: with width 101 and ratio 0.618, the half is 50, so
            // left is 50 - 30.9 = 19.1 and right is 80.9, and the odd pixel is dropped.
            float left = (width / 2) - (width / 2) * mClickableAreaRatio;
            float right = (width / 2) + (width / 2) * mClickableAreaRatio;
            float top = (height / 2) - (height / 2) * mClickableAreaRatio;
            float bottom = (height / 2) + (height / 2) * mClickableAreaRatio;

            // The edges count as inside. A ratio of 0 leaves only the exact centre point valid,
            // and a ratio of 1 makes the whole view valid.
            if (x < left || x > right || y < top || y > bottom) {
                if (mCallback != null) {
                    // Here the callback gets true, which means invalid. It is called before the
                    // touch is refused.
                    mCallback.onClick(true);
                }
                // Returning false on the down event refuses the gesture, so the later move and up
                // events of a touch outside the area never reach this view.
                return false;
            } else {
                if (mCallback != null) {
                    mCallback.onClick(false);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setClickCallback(ClickCallback callback) {
        mCallback = callback;
    }

    /**
     * Set the ratio to calculate the valid click area, the value should be in range 0-1, else will be set as the closed value
     * @param ratio part of the half width and half height around the center that is clickable
     */
    public void setClickableAreaRatio(float ratio) {
        // The ratio is clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
        mClickableAreaRatio = Math.max(Math.min(ratio, 1f), 0f);
    }

    public interface ClickCallback {
        /**
         * When a user or the system want to click on this button, usually they want to know if the operate is valid
         *
         * @param invalid like the name which if 'true' mean the operate is invalid while 'false' make it valid
         */
        void onClick(boolean invalid);
    }
}

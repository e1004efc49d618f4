/*
 * A two-state switch view. It inflates a background image and a holder image, and reads four
 * on/off tint colors from XML attributes, falling back to resource colors. The holder moves
 * between x = 0 and x = 20dp, and the two positions are swapped in right-to-left layouts. setOn
 * and setOff tint both images at once, then either animate the holder for 150 ms or place it
 * directly. When animated, the checked flag and the listener are updated only once the move ends;
 * an animated request is ignored while another animation runs, and a direct call cancels it.
 */
package com.welvelix.common.ui.thinklist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.welvelix.common.ui.R;

import app.core.ThemeHelper;
import app.files.DeviceUtils;

public class ThinkToggleButton extends FrameLayout {
    public ImageView bgView;
    public ImageView holderView;
    /**
     * True from the moment an animation starts until it ends; while true, animated setOn and
     * setOff calls do nothing at all.
     */
    public boolean animating = false;
    public @ColorInt
    int backgroundOffColor;
    public @ColorInt
    int backgroundOnColor;
    /**
     * The settled state. It only changes when a move completes or a direct set happens, never when
     * an animation begins.
     */
    public boolean checked = false;
    public @ColorInt
    int holderOffColor;
    @ColorInt
    public int holderOnColor;
    /**
     * Optional; it may be null, and it is notified after every completed on or off, even when the
     * state did not change.
     */
    public ToggleListener listener;

    /**
     * Told each time the button ends up on or off.
     */
    public interface ToggleListener {
        void onToggleChanged(ThinkToggleButton thinkToggleButton, boolean isOn);
    }

    public ThinkToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public ThinkToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    // Holder position in the off state, mirrored for right-to-left layouts.
    public final float getOffX() {
        // In LTR the off position is 0 and the on position is 20dp; in RTL the two values are
        // swapped, so the holder rests on the opposite side.
        return DeviceUtils.isRtl(getContext()) ? (float) ThemeHelper.dpToPx(getContext(), 20.0f) : 0.0f;
    }

    // Holder position in the on state, mirrored for right-to-left layouts.
    public final float getOnX() {
        return DeviceUtils.isRtl(getContext()) ? 0.0f : (float) ThemeHelper.dpToPx(getContext(), 20.0f);
    }

    public final void initAttributes(Context context, AttributeSet attr) {
        // Inflating with this view as the root adds the layout's children directly to this
        // FrameLayout, which is why findViewById can find them next.
        LayoutInflater.from(context).inflate(R.layout.th_toggle_button, this);
        this.bgView = (ImageView) findViewById(R.id.v_bg);
        this.holderView = (ImageView) findViewById(R.id.v_holder);
        // No default style attribute or resource is passed, so only the XML attributes and the
        // fallback colors below apply.
        TypedArray array=context.obtainStyledAttributes(attr, R.styleable.ThinkToggleButton,0,0);

        try {
            this.holderOnColor = array.getColor(R.styleable.ThinkToggleButton_colorHolderOn, ContextCompat.getColor(this.getContext(), R.color.th_primary));
            this.holderOffColor = array.getColor(R.styleable.ThinkToggleButton_colorHolderOff, ContextCompat.getColor(this.getContext(), R.color.th_toggle_button_hold_off));
            this.backgroundOnColor = array.getColor(R.styleable.ThinkToggleButton_colorBackgroundOn, ContextCompat.getColor(this.getContext(), R.color.th_toggle_button_bg_on));
            this.backgroundOffColor = array.getColor(R.styleable.ThinkToggleButton_colorBackgroundOff, ContextCompat.getColor(this.getContext(), R.color.th_toggle_button_bg_off));
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading a color throws.
            array.recycle();
        }
    }

    public void setOff(boolean animate) {
        if (animate) {
            // An in-flight animation blocks this whole branch, including the tint change, so a
            // toggle requested mid-animation is dropped.
            if (!this.animating) {
                this.holderView.setColorFilter(holderOffColor);
                this.bgView.setColorFilter(backgroundOffColor);
                // x() moves to an absolute position within the parent, so the result does not
                // depend on where the holder currently sits.
                this.holderView.animate().x(this.getOffX()).setDuration(150).setListener(new AnimatorListenerAdapter() {
                    // Only here does the state flip and the listener fire, after the 150 ms move
                    // has finished.
                    public void onAnimationEnd(Animator animator) {
                        animating = false;
                        checked = false;
                        if (listener != null) {
                            listener.onToggleChanged(ThinkToggleButton.this, false);
                        }

                    }

                    public void onAnimationStart(Animator animator) {
                        animating = true;
                    }
                }
                ).start();
            }
        } else {
            this.holderView.setColorFilter(holderOffColor);
            this.bgView.setColorFilter(backgroundOffColor);
            // The running animation is cancelled before setX, so it cannot keep moving the holder
            // after the direct placement.
            this.holderView.animate().cancel();
            this.animating = false;
            this.holderView.setX(this.getOffX());
            this.checked = false;
            if (this.listener != null) {
                this.listener.onToggleChanged(this, false);
            }
        }
    }

    public void setOn(boolean animate) {
        if (animate) {
            if (!this.animating) {
                this.holderView.setColorFilter(holderOnColor);
                this.bgView.setColorFilter(backgroundOnColor);
                // Same flow as setOff, with the target x from getOnX() and the on colors.
                this.holderView.animate().x(this.getOnX()).setDuration(150).setListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animator) {
                        animating = false;
                        checked = true;
                        if (listener != null) {
                            listener.onToggleChanged(ThinkToggleButton.this, true);
                        }

                    }

                    public void onAnimationStart(Animator animator) {
                        animating = true;
                    }
                }
                ).start();
            }
        } else {
            this.holderView.setColorFilter(holderOnColor);
            this.bgView.setColorFilter(backgroundOnColor);
            this.holderView.animate().cancel();
            this.animating = false;
            // Placed directly at the on position; checked and the listener update at once, with no
            // animation delay.
            this.holderView.setX(getOnX());
            this.checked = true;
            if (this.listener != null) {
                this.listener.onToggleChanged(this, true);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setThinkToggleButtonListener(ToggleListener listener) {
        this.listener=listener;
    }


}

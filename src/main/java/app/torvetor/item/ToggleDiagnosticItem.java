/*
 * A row with a title and a toggle button, where only the button reacts to taps. The button's click
 * goes to onClick, which asks toggleListener.onBeforeToggle for permission, flips the state and
 * leaves toggleButtonListener attached so the change can be reported through onToggled.
 * setToggleButtonStatus changes the state from code with that listener detached, so such changes
 * are not reported through it.
 */
package app.torvetor.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.welvelix.common.ui.torvetor.R;
import com.welvelix.common.ui.thinklist.ThinkToggleButton;

public class ToggleDiagnosticItem extends ThinkItem {

    public interface CommentClickListener {
        void onCommentClick(View view, int position, int id);
    }

    public CommentClickListener commentClickListener;

    /**
     * onBeforeToggle gets the state before the flip and returns whether the flip may happen.
     */
    public interface ToggleButtonClickListener {
        boolean onBeforeToggle(View view, int position, int id, boolean isOn);

        void onToggled(View view, int position, int id, boolean isChecked);
    }

    public String title;
    public TextView titleView;
    public ThinkToggleButton toggleButton;
    public ToggleButtonClickListener toggleListener;

    /**
     * isEnabled only picks the starting on or off state.
     */
    public ToggleDiagnosticItem(Context context, int id, String title, boolean isEnabled) {
        super(context, id);
        this.title = title;
        this.titleView = (TextView) findViewById(R.id.th_tv_list_item_text);
        this.toggleButton = (ThinkToggleButton) findViewById(R.id.th_toggle_button);
        this.toggleButton.setOnClickListener(this);
        if (isEnabled) {
            this.toggleButton.setOn(false);
        } else {
            this.toggleButton.setOff(false);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.th_torvetor_item_view_text_toggle;
    }

    /**
     * The row body stays unclickable, so ThinkItem.bindView adds no row listener.
     */
    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void bindView() {
        super.bindView();
        this.titleView.setText(this.title);
    }

    /**
     * Detaches toggleButtonListener first and returns early when the state already matches. The
     * listener stays detached until the next tap reattaches it.
     */
    public void setToggleButtonStatus(boolean on) {
        toggleButton.setThinkToggleButtonListener(null);
        if (on == toggleButton.checked) {
            return;
        }
        if (on) {
            toggleButton.setOn(false);
        } else {
            toggleButton.setOff(false);
        }
    }

    public boolean getToggleButtonStatus() {
        return toggleButton.checked;
    }

    public void setToggleButtonClickListener(ToggleButtonClickListener listener) {
        this.toggleListener = listener;
    }

    public ThinkToggleButton.ToggleListener toggleButtonListener = new ThinkToggleButton.ToggleListener() {

        @Override
        public void onToggleChanged(ThinkToggleButton thinkToggleButton, boolean isOn) {
            if (toggleListener != null) {
                toggleListener.onToggled(thinkToggleButton, getPosition(), getId(), isOn);
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Attached again on every tap, since setToggleButtonStatus may have cleared it.
        toggleButton.setThinkToggleButtonListener(toggleButtonListener);
        // With no listener the flip happens unconditionally.
        if (null == toggleListener) {
            if (toggleButton.checked) {
                toggleButton.setOff(true);
            } else {
                toggleButton.setOn(true);
            }
            return;
        }
        // Example: the button is on, onBeforeToggle(..., true) returns true and setOff(true) turns
        // it off; returning false leaves it on.
        if (toggleListener.onBeforeToggle(view, getPosition(), getId(), toggleButton.checked)) {
            if (toggleButton.checked) {
                toggleButton.setOff(true);
            } else {
                toggleButton.setOn(true);
            }
        }
    }

    public void setTitleTextColor(@ColorInt int color) {
        this.titleView.setTextColor(color);
    }

    /**
     * The callback receives the whole row, not the comment view, with its position and id; passing
     * null removes the comment's click handler.
     */
    public void setCommentClickListener(CommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
        if (this.commentClickListener != null) {
            this.commentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToggleDiagnosticItem.this.commentClickListener.onCommentClick(ToggleDiagnosticItem.this, getPosition(), getId());
                }
            });
        } else {
            this.commentView.setOnClickListener(null);
        }
    }
}

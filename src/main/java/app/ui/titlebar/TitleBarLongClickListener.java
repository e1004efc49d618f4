/*
 * Long-click handler for a title bar item. It shows the item's text as a toast anchored to the
 * pressed view and vibrates for 50ms. Returning true consumes the long press, so no ordinary click
 * follows.
 */
package app.ui.titlebar;

import android.view.View;

import app.files.DeviceUtils;

import com.welvelix.common.ui.view.TitleBar;

public class TitleBarLongClickListener implements View.OnLongClickListener {
    public final TitleBar titleBar;
    public final CharSequence text;

    public TitleBarLongClickListener(TitleBar titleBar, CharSequence text) {
        this.titleBar = titleBar;
        this.text = text;
    }

    @Override
    public boolean onLongClick(View v) {
        TitleBar.showToast(titleBar, v, text);
        DeviceUtils.vibrate(titleBar.getContext(), 50);
        return true;
    }
}

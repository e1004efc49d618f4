/*
 * Click handler for the title bar's left button. It first restores the mode saved in previousMode,
 * or the View mode when none is saved. It then calls the title bar's left-click listener, which
 * therefore sees the mode already switched.
 */
package app.ui.titlebar;

import android.view.View;

import com.welvelix.common.ui.view.TitleBar;

public class TitleBarClickListener implements View.OnClickListener {

    public final TitleBar titleBar;

    public TitleBarClickListener(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View view) {
        if (titleBar.previousMode != null) {
            titleBar.setTitleMode(titleBar.previousMode);
        } else {
            titleBar.setTitleMode(TitleBar.TitleMode.View);
        }
        if (titleBar.leftClickListener != null) {
            titleBar.leftClickListener.onClick(view);
        }
    }
}

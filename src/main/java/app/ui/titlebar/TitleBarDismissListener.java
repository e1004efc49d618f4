/*
 * When the title bar's popup is dismissed, tells the search listener that search has ended, if a
 * search listener is set.
 */
package app.ui.titlebar;

import android.widget.PopupWindow;

import com.welvelix.common.ui.view.TitleBar;

public class TitleBarDismissListener implements PopupWindow.OnDismissListener {
    public final TitleBar titleBar;

    public TitleBarDismissListener(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onDismiss() {
        if (titleBar.searchListener != null) {
            titleBar.searchListener.onSearchExit();
        }
    }
}

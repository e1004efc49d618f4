/*
 * Click handler that always switches the title bar to View mode; unlike the left-button handler,
 * it ignores previousMode and calls no other listener.
 */
package app.ui.titlebar;

import android.view.View;

import com.welvelix.common.ui.view.TitleBar;

public class TitleBarViewModeListener implements View.OnClickListener {
    public final TitleBar titleBar;

    public TitleBarViewModeListener(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        titleBar.setTitleMode(TitleBar.TitleMode.View);
    }
}

/*
 * Click handler for the title bar's clear button in search mode. It empties the search field first
 * and then passes the same click on to the title bar's right-click listener, if one is set.
 * Because the field is cleared first, that listener, and any text watcher attached to the field,
 * sees empty text.
 */
package app.ui.titlebar;

import android.view.View;

import com.welvelix.common.ui.view.TitleBar;

public class ClearTextClickListener implements View.OnClickListener {
    public final TitleBar titleBar;
    public final TitleBar.SearchModeViews searchHolder;

    public ClearTextClickListener(TitleBar titleBar, TitleBar.SearchModeViews searchHolder) {
        this.titleBar = titleBar;
        this.searchHolder = searchHolder;
    }

    @Override
    public void onClick(View v) {
        searchHolder.searchEditText.setText(null);

        if (titleBar.rightClickListener != null) {
            titleBar.rightClickListener.onClick(v);
        }
    }
}

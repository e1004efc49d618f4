/*
 * Editor listener for the title bar's search field. It treats the IME search action or an Enter
 * key event as a search request. It then removes focus from the field, sends the current text to
 * the title listener and hides the soft keyboard.
 */
package app.ui.titlebar;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.welvelix.common.ui.view.TitleBar;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final TitleBar titleBar;
    public final TitleBar.SearchModeViews searchHolder;

    public SearchEditorActionListener(TitleBar titleBar, TitleBar.SearchModeViews searchHolder) {
        this.titleBar = titleBar;
        this.searchHolder = searchHolder;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A null event means the action came from the IME; an Enter key event of any action also
        // triggers the search.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Focus is cleared before the callback so the field is no longer active when the
            // listener runs.
            searchHolder.searchEditText.clearFocus();

            if (titleBar.titleListener != null) {
                titleBar.titleListener.onSearch(searchHolder.searchEditText.getText().toString());
            }

            InputMethodManager imm = (InputMethodManager) titleBar.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(titleBar.getApplicationWindowToken(), 0);
                // The action is reported as handled only when the keyboard could be hidden; the
                // search callback has already run even if false is returned.
                return true;
            }
        }
        return false;
    }
}

/*
 * TextWatcher that forwards the full text of the search field to the title listener after every
 * change, so each keystroke, paste or clear produces one callback. The before and after hooks are
 * left empty on purpose.
 */
package app.ui.titlebar;

import android.text.Editable;
import android.text.TextWatcher;

import com.welvelix.common.ui.view.TitleBar;

public class SearchTextWatcher implements TextWatcher {
    public final TitleBar titleBar;

    public SearchTextWatcher(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (titleBar.titleListener != null) {
            titleBar.titleListener.onSearchTextChanged(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }
}

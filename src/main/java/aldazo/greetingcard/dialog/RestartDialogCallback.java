/*
 * Clears the completed flag on a local greeting card item and hands back the same object, changed
 * in place. When no item is found, it does nothing.
 */
package aldazo.greetingcard.dialog;

import androidx.annotation.NonNull;

import com.rennonix.aldazo.main.model.LocalGreetingCardItemInfo;
import com.rennonix.aldazo.main.ui.dialog.RestartDialogFragment;

import app.challenge.GreetingCardController;

public class RestartDialogCallback implements GreetingCardController.ItemTransformer {

    public RestartDialogCallback(RestartDialogFragment.RestartDataTask.RestartDataTaskListener listener) {

    }

    @Override
    public @NonNull
    LocalGreetingCardItemInfo transform(@NonNull LocalGreetingCardItemInfo cardItemInfo) {

        cardItemInfo.setHasCompleted(false);
        return cardItemInfo;
    }

    @Override
    public void onNotFound() {

    }
}

package app.view.contract;

import androidx.annotation.Nullable;

import app.common.core.ui.mvp.presenter.Presenter;

public interface MessageView extends Presenter {
    /**
     * Message may be null.
     */
    void showErrorMessage(@Nullable String message);
}

package app.view.contract;

import androidx.annotation.Nullable;

import app.common.core.ui.mvp.presenter.Presenter;

public interface MessageView extends Presenter {
    /**
     * Loads the challenge's detail; the id may be null.
     */
    void requestChallengeDetail(@Nullable String challengeId);
}

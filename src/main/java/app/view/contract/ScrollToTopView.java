package app.view.contract;

import app.store.mvp.presenter.Presenter;

public interface ScrollToTopView extends Presenter {
    /**
     * Refresh hook used when scrolling back to the top.
     */
    void refreshUi();
}

package app.view.contract;

import app.common.core.ui.mvp.presenter.Presenter;

/**
 * 1. any view subclass should implement which that extends {@link ProgressIndicatorView} if
 * want to display or hide loading when operating data or showing data
 * <p>
 * 2. any presenter need to interact with {@link ProgressIndicatorView} should hold
 * a strong reference to it
 */

public interface ProgressIndicatorView extends Presenter {
    /**
     * Paired with hideProgress; callers are expected to balance the two.
     */
    void showProgress();

    void hideProgress();
}

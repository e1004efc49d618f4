package app.view.contract;

import app.common.core.ui.mvp.presenter.Presenter;

/**
 * 1. any view subclass should implement which that extends {@link LoadingView} if
 * want to display or hide loading when operating data or showing data
 * <p>
 * 2. any presenter need to interact with {@link LoadingView} should hold
 * a strong reference to it
 */
public interface LoadingView extends Presenter {
    /**
     * Paired with hideLoading; callers are expected to balance the two.
     */
    void showLoading();

    void hideLoading();
}

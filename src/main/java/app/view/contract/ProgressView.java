package app.view.contract;

import app.common.core.ui.mvp.presenter.Presenter;

/**
 * 1. any view subclass should implement which that extends {@link ProgressView} if
 * want to display or hide loading when operating data or showing data
 * <p>
 * 2. any presenter need to interact with {@link ProgressView} should hold
 * a strong reference to it
 */
public interface ProgressView extends Presenter {
    /**
     * Presenter-side contract for toggling a loading indicator.
     */
    void setLoadingVisible(boolean show);
}

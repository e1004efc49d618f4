/*
 * Presenter contract with one setter for the refreshing state flag.
 */
package app.view.contract;

import app.common.core.ui.mvp.presenter.Presenter;

public interface RefreshStateView extends Presenter {
    void setRefreshState(boolean isRefreshing);
}

/*
 * Presenter contract that toggles refreshing through one boolean setter.
 */
package app.view.contract;

import app.common.core.ui.mvp.presenter.Presenter;

public interface RefreshView extends Presenter {
    void setRefreshing(boolean refreshing);
}

/*
 * Presenter contract with a single refreshUi call taking no arguments.
 */
package app.view.contract;

import app.common.core.ui.mvp.presenter.Presenter;

public interface ScrollToTopView extends Presenter {
    void refreshUi();
}

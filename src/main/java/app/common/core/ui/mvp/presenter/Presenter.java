/*
 * Implemented by BasePresenter and called by PresenterDelegate. dropView can happen without
 * onDestroy when the presenter is kept for a recreated view.
 */
package app.common.core.ui.mvp.presenter;

import app.common.core.ui.mvp.view.BaseView;

/**
 * A presenter as its view's delegate drives it: the view is taken on create and dropped on
 * destroy, and the presenter follows the view's start and stop; onDestroy ends it for good.
 */
public interface Presenter {
    void takeView(BaseView view);

    void dropView();

    void onStart();

    void onStop();

    void onDestroy();
}

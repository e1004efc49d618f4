/*
 * Base for presenters: it stores the view cast to V and leaves the lifecycle hooks empty for
 * subclasses to override.
 */
package app.common.core.ui.mvp.presenter;

import app.common.core.ui.mvp.view.BaseView;

/**
 * Holds the attached view in {@link #view} while it is attached; null otherwise, so work that ends
 * after the view is gone finds no view to report to.
 *
 * @param <V> view type.
 */
public abstract class BasePresenter<V extends BaseView> implements Presenter {
    public V view;

    @SuppressWarnings("unchecked")
    @Override
    public void takeView(BaseView view) {
        // The cast is unchecked, so a view of the wrong type is not rejected at this point.
        this.view = (V) view;
        // The field is assigned before onTakeView, so the hook can already read view.
        onTakeView(this.view);
    }

    @Override
    public void dropView() {
        this.view = null;
    }

    /**
     * Called once the view is attached.
     */
    public void onTakeView(V view) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}

package app.view.contract;

import android.content.Context;

import app.store.mvp.view.BaseView;

public interface ContextView extends BaseView {
    /**
     * Context supplied by the view.
     */
    Context getContext();
}

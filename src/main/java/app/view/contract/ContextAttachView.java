package app.view.contract;

import android.content.Context;

import app.store.mvp.presenter.Presenter;

public interface ContextAttachView extends Presenter {
    /**
     * Called with the context once the view is attached.
     */
    void onContextAttached(Context context);
}

/*
 * Presenter contract that receives a Context through an attach callback.
 */
package app.view.contract;

import android.content.Context;

import app.common.core.ui.mvp.presenter.Presenter;

public interface ContextAttachView extends Presenter {
    void onContextAttached(Context context);
}

/*
 * Base-view contract whose implementers hand out their Context.
 */
package app.view.contract;

import android.content.Context;

import app.common.core.ui.mvp.view.BaseView;

public interface ContextView extends BaseView {
    Context getContext();
}

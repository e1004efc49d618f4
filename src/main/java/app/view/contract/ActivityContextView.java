/*
 * Base-view contract that exposes the Context of its implementing view.
 */
package app.view.contract;

import android.content.Context;

import app.common.core.ui.mvp.view.BaseView;

public interface ActivityContextView extends BaseView {
    Context getContext();
}

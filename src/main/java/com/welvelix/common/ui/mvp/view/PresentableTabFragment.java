/*
 * Links a TabFragment's lifecycle to a presenter held by a PresenterDelegate. The constructor
 * builds the delegate from a factory chosen by the concrete subclass. onCreate restores any saved
 * presenter state, then fetches the presenter and attaches this view. Presenter state is saved
 * under a fixed key, and start, stop and destroy are passed on to the delegate.
 */
package com.welvelix.common.ui.mvp.view;

import android.os.Bundle;

import com.welvelix.common.ui.activity.tabactivity.TabFragment;

import app.common.core.ui.mvp.factory.PresenterFactory;
import app.common.core.ui.mvp.presenter.Presenter;
import app.common.core.ui.mvp.view.BaseView;
import app.common.core.ui.mvp.view.PresenterDelegate;

/**
 * If you want your Fragment to be presentable,
 * make it extend this class.
 *
 * @param <P> Presenter class.
 */
public abstract class PresentableTabFragment<P extends Presenter> extends TabFragment implements BaseView {
    public static final String PRESENTER_STATE_KEY = "presenter_state";

    public P getPresenter() {
        return mPresenterDelegate.getPresenter();
    }

    public PresenterDelegate<P> mPresenterDelegate;

    public PresentableTabFragment() {
        // getClass() resolves to the concrete tab fragment, so its own factory is used.
        this.mPresenterDelegate = new PresenterDelegate<>(PresenterFactory.fromViewClass(getClass()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            Bundle presenterState = savedInstanceState.getBundle(PRESENTER_STATE_KEY);
            mPresenterDelegate.onRestoreInstanceState(presenterState);
        }
        // The return value is ignored; the field read next is what gets attached, and only when it
        // is non-null.
        this.mPresenterDelegate.getPresenter();
        P presenter = this.mPresenterDelegate.presenter;
        if (presenter != null) {
            presenter.takeView(this);
        }
    }

    @Override
    public void onDestroy() {
        // The host Activity's finishing flag is dereferenced through getActivity(), so this needs
        // the fragment to still be attached.
        mPresenterDelegate.onDestroy(getActivity().isFinishing());
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle presenterState = mPresenterDelegate.onSaveInstanceState();
        outState.putBundle(PRESENTER_STATE_KEY, presenterState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenterDelegate.onStart();
    }

    @Override
    public void onStop() {
        // Stops the delegate before the superclass, the reverse of the order in onStart.
        mPresenterDelegate.onStop();
        super.onStop();
    }
}

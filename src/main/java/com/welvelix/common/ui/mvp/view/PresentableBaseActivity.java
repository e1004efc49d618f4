/*
 * Links an Activity's lifecycle to a presenter held by a PresenterDelegate. The constructor builds
 * the delegate from a factory chosen by the concrete subclass. onCreate first restores any saved
 * presenter state, then fetches the presenter and attaches this view to it. onSaveInstanceState
 * stores the presenter's state under a fixed key, and start, stop and destroy are passed on to the
 * delegate.
 */
package com.welvelix.common.ui.mvp.view;

import android.os.Bundle;

import com.welvelix.common.ui.activity.WithProgressDialogActivity;

import app.common.core.ui.mvp.factory.PresenterFactory;
import app.common.core.ui.mvp.presenter.Presenter;
import app.common.core.ui.mvp.view.BaseView;
import app.common.core.ui.mvp.view.PresenterDelegate;

/**
 * If you want your Activity to be presentable,
 * make it extend this class.
 *
 * @param <P> Presenter class.
 */
public abstract class PresentableBaseActivity<P extends Presenter> extends WithProgressDialogActivity implements BaseView {
    public static final String PRESENTER_STATE_KEY = "presenter_state";

    public PresenterDelegate<P> mPresenterDelegate;

    public P getPresenter() {
        return mPresenterDelegate.getPresenter();
    }

    public PresentableBaseActivity() {
        // getClass() returns the runtime subclass, so the factory is looked up for the concrete
        // Activity rather than for this abstract class.
        mPresenterDelegate = new PresenterDelegate<>(PresenterFactory.fromViewClass(getClass()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Bundle presenterState = savedInstanceState.getBundle(PRESENTER_STATE_KEY);
            mPresenterDelegate.onRestoreInstanceState(presenterState);
        }
        // The return value is discarded; the presenter is then read from the delegate's field and
        // attached only when it is non-null.
        this.mPresenterDelegate.getPresenter();
        P presenter = this.mPresenterDelegate.presenter;
        if (presenter != null) {
            presenter.takeView(this);
        }
    }

    @Override
    public void onDestroy() {
        // Tells the delegate whether the Activity is finishing for good, as opposed to being
        // destroyed for a configuration change.
        mPresenterDelegate.onDestroy(isFinishing());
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
        // The delegate is stopped before the superclass; in onStart the order is reversed.
        mPresenterDelegate.onStop();
        super.onStop();
    }
}

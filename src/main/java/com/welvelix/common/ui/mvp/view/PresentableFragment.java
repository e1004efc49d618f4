/*
 * Links a Fragment's lifecycle to a presenter held by a PresenterDelegate. A factory chosen by the
 * concrete subclass builds the delegate in the constructor. onCreate restores any saved presenter
 * state, then fetches the presenter and attaches this view to it. Presenter state is saved under a
 * fixed key, and start, stop and destroy are passed on to the delegate.
 */
package com.welvelix.common.ui.mvp.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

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
public abstract class PresentableFragment<P extends Presenter> extends Fragment implements BaseView {
    public static final String PRESENTER_STATE_KEY = "presenter_state";

    public P getPresenter() {
        return mPresenterDelegate.getPresenter();
    }

    public PresenterDelegate<P> mPresenterDelegate;

    public PresentableFragment() {
        // getClass() is the concrete subclass, so each fragment type gets the factory for its own
        // class.
        this.mPresenterDelegate = new PresenterDelegate<>(PresenterFactory.fromViewClass(getClass()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            Bundle presenterState = savedInstanceState.getBundle(PRESENTER_STATE_KEY);
            mPresenterDelegate.onRestoreInstanceState(presenterState);
        }
        // The return value is discarded; the field is read next and attached only when it is
        // non-null.
        this.mPresenterDelegate.getPresenter();
        P presenter = this.mPresenterDelegate.presenter;
        if (presenter != null) {
            presenter.takeView(this);
        }
    }

    @Override
    public void onDestroy() {
        // The host Activity's finishing flag tells the delegate whether the whole screen is going
        // away. This dereferences getActivity(), so the fragment must still be attached here.
        mPresenterDelegate.onDestroy(getActivity().isFinishing());
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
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
        // Stops the delegate before the superclass, which is the reverse of the order in onStart.
        mPresenterDelegate.onStop();
        super.onStop();
    }
}

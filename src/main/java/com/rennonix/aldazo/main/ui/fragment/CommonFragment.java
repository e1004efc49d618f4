/*
 * Base for plain fragments that drive an MVP presenter through a PresenterDelegate and forward
 * lifecycle steps to it. In onCreate, saved presenter state is restored and then the view is
 * attached. Start and stop mirror the fragment's own, state is saved under one fixed key, and the
 * presenter is destroyed with the host activity's finishing flag. Item clicks go straight to the
 * shared ItemClickController with no tracking, and its pending load is cancelled on destroy.
 */
package com.rennonix.aldazo.main.ui.fragment;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.rennonix.aldazo.ads.MainRewardedVideoActivity;
import com.rennonix.aldazo.main.model.ColorFillInfo;

import app.challenge.ItemClickController;
import app.common.core.ui.mvp.factory.PresenterFactory;
import app.common.core.ui.mvp.presenter.Presenter;
import app.common.core.ui.mvp.view.BaseView;
import app.common.core.ui.mvp.view.PresenterDelegate;

public abstract class CommonFragment<P extends Presenter> extends Fragment implements BaseView {


    public static final String PRESENTER_STATE_KEY = "presenter_state";

    /**
     * The factory is built from the runtime class, so each subclass gets the presenter bound to
     * its own type.
     */
    public final PresenterDelegate<P> mPresenterDelegate = new PresenterDelegate<>(
            PresenterFactory.fromViewClass(getClass()));

    /**
     * Get the Presenter.
     */
    public P getPresenter() {
        return mPresenterDelegate.getPresenter();
    }

    public void itemClickAction(@NonNull MainRewardedVideoActivity<?> rewardedVideoActivity, @NonNull  ColorFillInfo colorFillInfo, @NonNull String from) {
        ItemClickController.getInstance().onItemClick(rewardedVideoActivity, colorFillInfo, from);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restoring comes before the presenter is fetched and given the view, so the view is
            // attached to the restored state; a fresh start has no bundle and skips this.
            mPresenterDelegate.onRestoreInstanceState(savedInstanceState.getBundle(PRESENTER_STATE_KEY));
        }

        P presenter = mPresenterDelegate.getPresenter();
        if (presenter != null) {
            presenter.takeView(this);
        }
    }

    @Override
    public void onDestroy() {
        ItemClickController.getInstance().cancelLoad();

        Activity activity = getActivity();
        if(activity!=null) {
            // When the fragment is already detached from its activity, the delegate's destroy step
            // is skipped.
            mPresenterDelegate.onDestroy(activity.isFinishing());
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same key that onCreate reads back.
        outState.putBundle(PRESENTER_STATE_KEY, mPresenterDelegate.onSaveInstanceState());

    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenterDelegate.onStart();
    }

    @Override
    public void onStop() {
        // The delegate stops before super, the reverse of the order in onStart.
        mPresenterDelegate.onStop();
        super.onStop();
    }


}

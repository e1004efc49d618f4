/*
 * Owns one view's presenter and uses a static map to carry presenters across view recreation. The
 * id leaves through onSaveInstanceState and returns through onRestoreInstanceState. onDestroy
 * either parks the presenter under that id or destroys it, and getPresenter checks the map before
 * creating a new one. onRestoreInstanceState must run before the first getPresenter; otherwise a
 * new presenter is made and the kept one stays in the map.
 */
package app.common.core.ui.mvp.view;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.common.core.ui.mvp.factory.PresenterFactory;
import app.common.core.ui.mvp.presenter.Presenter;

/**
 * Runs a view's presenter along the view's lifecycle. A view that is only recreated (not
 * finishing) leaves its presenter here under the id it saved, and the new view takes it back;
 * a finishing view destroys it.
 *
 * @param <P> presenter type.
 */
public class PresenterDelegate<P extends Presenter> {
    public static final String PRESENTER_ID_KEY = "presenter_id";

    /**
     * Presenters whose view is being recreated, by id.
     */
    public static final Map<String, Presenter> keptPresenters = new HashMap<>();

    public final PresenterFactory<P> presenterFactory;
    public P presenter;
    public String presenterId;

    public PresenterDelegate(PresenterFactory<P> presenterFactory) {
        this.presenterFactory = presenterFactory;
    }

    /**
     * The presenter, created on first use; null when the view has no presenter binding.
     */
    @SuppressWarnings("unchecked")
    public P getPresenter() {
        if (presenter == null && presenterFactory != null) {
            if (presenterId != null) {
                // remove rather than get: each kept presenter is claimed once, and this is the
                // only place an entry ever leaves the static map, so entries outlive any single
                // delegate.
                presenter = (P) keptPresenters.remove(presenterId);
            }
            if (presenter == null) {
                presenter = presenterFactory.createPresenter();
            }
        }
        return presenter;
    }

    public void onRestoreInstanceState(Bundle state) {
        if (state != null) {
            presenterId = state.getString(PRESENTER_ID_KEY);
        }
    }

    public Bundle onSaveInstanceState() {
        Bundle state = new Bundle();
        // getPresenter may create the presenter here, so saving state alone brings one into being.
        // With no binding, the returned bundle is empty.
        if (getPresenter() != null) {
            if (presenterId == null) {
                // The id is made once and reused on later saves, so it matches the key onDestroy
                // parks under.
                presenterId = UUID.randomUUID().toString();
            }
            state.putString(PRESENTER_ID_KEY, presenterId);
        }
        return state;
    }

    public void onStart() {
        // Start and stop act only on a presenter that already exists and never create one.
        if (presenter != null) {
            presenter.onStart();
        }
    }

    public void onStop() {
        if (presenter != null) {
            presenter.onStop();
        }
    }

    public void onDestroy(boolean isFinishing) {
        if (presenter == null) {
            return;
        }
        // The view is dropped in both branches, so a parked presenter keeps no reference to the
        // destroyed view.
        presenter.dropView();
        // The presenter is parked only when the view is being recreated and an id was saved.
        // Without an id it could never be found again, so it is destroyed instead.
        if (!isFinishing && presenterId != null) {
            keptPresenters.put(presenterId, presenter);
        } else {
            presenter.onDestroy();
        }
        // Cleared, so later start or stop calls on this delegate do nothing.
        presenter = null;
    }
}

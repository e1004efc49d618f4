/*
 * Defines a presenter that counts its onTakeView and onDestroy calls, and a fragment bound to it
 * through PresenterBinding. One activity then goes through setup, recreation and finish while the
 * counts and the presenter's view reference are checked. addFragment adds the fragment without a
 * container under the tag "bound", and commitNow runs the transaction at once, so the presenter
 * exists when the test reads it.
 */
package com.welvelix.common.ui.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.common.core.ui.mvp.annotation.PresenterBinding;
import app.common.core.ui.mvp.presenter.BasePresenter;
import app.common.core.ui.mvp.view.BaseView;

/**
 * The presenter a view names in @PresenterBinding is bound to the view's lifecycle: it gets the
 * view on create, survives a recreation of the view, and is destroyed when the view leaves for
 * good.
 */
@RunWith(RobolectricTestRunner.class)
public class PresentableFragmentTest {

    public static class CountingPresenter extends BasePresenter<BaseView> {
        public int takeViewCount;
        /**
         * The counters are public so the test can read them directly, and they stay with the
         * presenter instance across recreation.
         */
        public int destroyCount;

        @Override
        public void onTakeView(BaseView view) {
            // The count is 1 after the first attach and 2 after recreation, when the same instance
            // is handed the new fragment.
            takeViewCount++;
        }

        @Override
        public void onDestroy() {
            destroyCount++;
        }
    }

    @PresenterBinding(CountingPresenter.class)
    public static class BoundFragment extends PresentableFragment<CountingPresenter> {
    }

    private static BoundFragment addFragment(ActivityController<FragmentActivity> controller) {
        BoundFragment fragment = new BoundFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "bound").commitNow();
        return fragment;
    }

    @Test
    public void presenterKeepsItsStateAcrossRecreationAndEndsWhenTheActivityFinishes() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        BoundFragment fragment = addFragment(controller);
        CountingPresenter presenter = fragment.getPresenter();
        assertSame(fragment, presenter.view);
        assertEquals(1, presenter.takeViewCount);

        // Recreation rebuilds the activity and the fragment. The presenter must be the same
        // instance and must take the new fragment as its view.
        controller.recreate();
        BoundFragment recreated = (BoundFragment) controller.get().getSupportFragmentManager().findFragmentByTag("bound");
        assertSame(presenter, recreated.getPresenter());
        assertSame(recreated, presenter.view);
        assertEquals(2, presenter.takeViewCount);
        // The presenter is not destroyed during recreation because the activity is not finishing.
        assertEquals(0, presenter.destroyCount);

        // Calling finish before destroy makes the leave final, so the presenter is destroyed and
        // its view reference cleared.
        controller.get().finish();
        controller.pause().stop().destroy();
        assertNull(presenter.view);
        assertEquals(1, presenter.destroyCount);
    }
}

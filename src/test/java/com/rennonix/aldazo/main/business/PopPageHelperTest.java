/*
 * Checks that PopPageHelper shows one page per showPopPage call, choosing among pages added out of
 * order. The choice is controlled by a gate lambda and by each page's canShow flag. Each page that
 * shows records its order in shown, so the final list is the sequence actually displayed.
 */
package com.rennonix.aldazo.main.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopPageHelperTest {

    private final List<Integer> shown = new ArrayList<>();

    /** Each call shows at most one page: the highest order that may show in the screen's state. */
    @Test
    public void showsOnePagePerCallInOrder() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array, so the lambda sees the flag when the test changes it later.
        boolean[] allowed = {true};
        PopPageHelper helper = PopPageHelper.newInstance(activity, () -> allowed[0])
                .addPopPage(page(1, Lifecycle.State.STARTED, true))
                .addPopPage(page(4, Lifecycle.State.STARTED, false))
                .addPopPage(page(3, Lifecycle.State.RESUMED, true))
                .addPopPage(page(2, Lifecycle.State.STARTED, true));

        // Trace: the RESUMED call skips 4, whose canShow is false, and shows 3. The STARTED call
        // then skips 4 and 3 and shows 2, so page 1 is never reached.
        assertTrue(helper.showPopPage(Lifecycle.State.RESUMED));
        assertTrue(helper.showPopPage(Lifecycle.State.STARTED));
        allowed[0] = false;
        // With the gate false nothing shows even though page 1 could, and the call returns false.
        assertFalse(helper.showPopPage(Lifecycle.State.RESUMED));

        assertEquals(List.of(3, 2), shown);
    }

    private PopPageHelper.PopPageInfo page(int order, Lifecycle.State state, boolean canShow) {
        return new PopPageHelper.PopPageInfo(null, order, state, new PopPageHelper.PopPageCallback() {
            @Override
            public boolean canShow(@NonNull FragmentActivity activity) {
                return canShow;
            }

            @Override
            public void show(@NonNull FragmentActivity activity) {
                shown.add(order);
            }
        });
    }
}

/*
 * Walks from the Mine tab's Upgrade button to the Pro upgrade screen and checks three things: the
 * listed plans, a purchase attempt that leaves the user without Pro, and a restore that finds
 * nothing. The overflow popup lives in its own window, so clickPopupItem searches every window
 * root, newest first. In each root it uses findList's depth-first search to find a ListView and
 * clicks the row that holds the given text.
 */
package com.rennonix.aldazo.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import daily.color.paint.AppFlow;
import license.billing.LicenseManager;
import daily.color.paint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProLicenseUpgradeActivityTest {

    /** Mine "Upgrade" opens the Pro screen with the remote-config plans; a purchase attempt ends unpaid; restore finds nothing. */
    @Test
    public void upgradeListsPlansPurchaseEndsUnpaidRestoreFindsNothing() {
        Activity main = AppFlow.startToMain();
        AppFlow.findText(main, "Mine").performClick();
        // Lets the tab switch settle before btn_upgrade is looked up on the main screen.
        AppFlow.idle(500);
        AppFlow.view(main, R.id.btn_upgrade).performClick();
        Activity pro = AppFlow.startNext();
        // One second for the plans to load into the list before its rows are read.
        AppFlow.idle(1000);
        RecyclerView plans = AppFlow.view(pro, R.id.rv_upgrade_payment);
        List<String> periods = new ArrayList<>();
        // Reads only the rows laid out as children, so all three expected plans must fit on
        // screen.
        for (int i = 0; i < plans.getChildCount(); i++) {
            TextView period = plans.getChildAt(i).findViewById(R.id.tv_pro_payment_item_duration);
            periods.add(period.getText().toString());
        }
        assertEquals(Arrays.asList("1 month", "6 months", "1 year"), periods);

        AppFlow.view(pro, R.id.btn_upgrade_try).performClick();
        AppFlow.idle(3000);
        // Pro must stay off and the screen must stay open, so an unpaid purchase neither grants
        // Pro nor closes the screen.
        assertFalse(LicenseManager.getInstance(pro).isProOrTestDevice());
        assertFalse(pro.isFinishing());

        // The overflow icon opens a popup in a separate window, which is why Restore is reached
        // through clickPopupItem and not through the activity's views.
        AppFlow.view(pro, R.id.iv_upgrade_more).performClick();
        AppFlow.idle(300);
        clickPopupItem("Restore");
        AppFlow.idle(3000);
        // The restore result is read from the latest toast after three seconds of idling.
        assertEquals("No Pro purchase was found.", ShadowToast.getTextOfLatestToast());
        assertFalse(LicenseManager.getInstance(pro).isProOrTestDevice());
    }

    /** Taps the entry with the text in the popup menu shown last (the popup's list, in its own window). */
    static void clickPopupItem(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // Walks the root names from the last one backwards, so the most recently added window,
        // normally the popup just shown, is tried first.
        for (int i = names.length - 1; i >= 0; i--) {
            ListView list = findList(windows.getRootView(names[i]));
            if (list == null) {
                continue;
            }
            for (int position = 0; position < list.getCount(); position++) {
                // Each row is built fresh from the adapter rather than taken from the list's
                // children, so an entry is found even when it is not laid out; that built row is
                // what gets clicked.
                View row = list.getAdapter().getView(position, null, list);
                if (AppFlow.findText(row, text) != null) {
                    // performItemClick delivers the position and adapter id to the list's
                    // item-click listener, as a real tap would.
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    AppFlow.idle(100);
                    return;
                }
            }
        }
        // Reached only when no window holds a ListView with a row containing the text.
        throw new AssertionError("no popup entry " + text);
    }

    /**
     * Returns the first ListView met in a depth-first walk, so only that one list of a tree is
     * offered. Returns null when the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

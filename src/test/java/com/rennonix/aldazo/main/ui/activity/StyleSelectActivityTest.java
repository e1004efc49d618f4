/*
 * Checks the fill-style picker reached through Settings. Settings starts the picker for a result
 * with request code 201. The picker is built by hand from the captured intent, so both screens run
 * side by side. A tapped style is stored in PrefsStore at once, and Settings still sees the new
 * style after receiving a cancelled result.
 */
package com.rennonix.aldazo.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.welvelix.common.ui.view.CustomTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.main.PrefsStore;
import daily.color.paint.AppFlow;
import daily.color.paint.R;

/** Mine tab, settings, the fill-style row; a style tapped is saved at once and the settings icon is refreshed. */
@RunWith(RobolectricTestRunner.class)
public class StyleSelectActivityTest {

    @Test
    public void chooseFillStyle() {
        MainActivity main = AppFlow.startToMain();
        CustomTabLayout tabs = AppFlow.view(main, R.id.tl_titles);
        // Tab index 2 is selected in code, and the half-second idle lets its page appear before
        // iv_setting is looked up.
        tabs.getTabAt(2).select();
        AppFlow.idle(500);
        AppFlow.view(main, R.id.iv_setting).performClick();
        SettingsActivity settings = AppFlow.startNext();

        settings.mStyleSelection.performClick();
        // The result request is captured from the shadow. The picker can then be built from its
        // intent, and the reply delivered to Settings by hand later.
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(201, pick.requestCode);
        AppFlow.nextStarted();
        StyleSelectActivity style = AppFlow.build(pick.intent);
        // Style values are zero-based, and a fresh install starts at style 0.
        assertEquals(0, PrefsStore.getCurrentFillStyle(style));
        // only the current style is ringed
        assertTrue(style.mStyle1.showRound);
        assertFalse(style.mStyle2.showRound || style.mStyle3.showRound);
        style.findViewById(R.id.iv_style_3).performClick();
        // The third icon stores 2, and the tap alone writes it without waiting for the picker to
        // close.
        assertEquals(2, PrefsStore.getCurrentFillStyle(style));
        style.findViewById(R.id.iv_return).performClick();
        assertTrue(style.isFinishing());

        // Delivered as RESULT_CANCELED with no data, so the style 2 that Settings reads can only
        // come from the prefs written at tap time.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        AppFlow.idle(500);
        assertEquals(2, PrefsStore.getCurrentFillStyle(settings));
    }
}

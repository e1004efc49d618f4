/*
 * Opens Settings from the Mine tab and checks three flows. The toggles must write the PrefsStore
 * keys the app reads. The anti-addiction row must report adult status. Confirmed account deletion
 * must wipe stored picture progress and prefs. openSettings and item are public static helpers:
 * item climbs from a text to its enclosing ThinkItem row, and toggle clicks that row's switch. An
 * @After hook resets the static AntiAddictionSession user, because a static field outlives each
 * test.
 */
package com.rennonix.aldazo.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import com.rennonix.aldazo.main.model.PicDrawInfo;

import app.drawinfo.PicDrawInfoDao;
import app.main.PrefsStore;
import app.sdk.antiaddiction.AntiAddictionSession;
import app.sdk.antiaddiction.model.UserInfo;
import app.torvetor.item.ThinkItem;

import daily.color.paint.AppFlow;
import daily.color.paint.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void verifiedUserAgain() {
        // currentUser is static, so without this reset a user changed during one test would carry
        // into the next.
        AntiAddictionSession.currentUser = new UserInfo(UserInfo.AGE_TYPE_ADULT); // as a new process starts
    }

    /** The Mine gear opens Settings; each toggle keeps its switch in the prefs the app reads. */
    @Test
    public void togglesKeepTheirPrefs() {
        SettingsActivity settings = openSettings();
        // The version text is a fixed literal, so the check fails whenever the app's displayed
        // version differs.
        assertNotNull(AppFlow.findText(settings, "Version 1.8.8"));
        // The starting values are read first so that each toggle can be checked as an exact
        // inversion, whatever the prior state was.
        boolean coloured = PrefsStore.prefs.getBoolean(settings, "show_colored_pic", true);
        boolean vibrate = PrefsStore.isColorFillVibrateOn(settings);
        boolean sound = PrefsStore.isColorFillSoundOn(settings);

        toggle(settings, "Show colored pictures");
        toggle(settings, "Vibrate when a color is finished");
        toggle(settings, "Sound when a color is finished");
        assertEquals(!coloured, PrefsStore.prefs.getBoolean(settings, "show_colored_pic", true));
        assertEquals(!vibrate, PrefsStore.isColorFillVibrateOn(settings));
        assertEquals(!sound, PrefsStore.isColorFillSoundOn(settings));

        // Notifications is checked against absolute values instead: the first tap must store false
        // and the second true. true is the default read when the key is absent.
        toggle(settings, "Notifications");
        assertFalse(PrefsStore.prefs.getBoolean(settings, "is_push_enabled", true));
        toggle(settings, "Notifications");
        assertTrue(PrefsStore.prefs.getBoolean(settings, "is_push_enabled", true));
    }

    /** Settings "Anti-addiction" for the verified adult says that no play limits apply. */
    @Test
    public void antiAddictionShowsAdultStatus() {
        SettingsActivity settings = openSettings();
        // item climbs from the title text to the whole row so that the row's own click handler
        // runs.
        item(settings, "Anti-addiction").performClick();
        AppFlow.idle(300);
        assertEquals("You are verified as an adult. No play time limits apply.", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
    }

    /** "Delete account", confirmed, wipes the pictures' progress and the prefs, tells the user and closes the app. */
    @Test
    public void cancelAccountWipesData() {
        SettingsActivity settings = openSettings();
        PicDrawInfoDao dao = new PicDrawInfoDao(settings);
        // Seeds one progress row so the wipe has something to remove. The privacy-agreed pref must
        // already be true after startup, so its later false proves the prefs were cleared.
        dao.insertDrawInfo(new PicDrawInfo("animal_cat", 10, new ArrayList<Point>(), 0, false, 0, 0, false));
        assertTrue(PrefsStore.prefs.getBoolean(settings, "is_agree_privacy_policy", false));
        item(settings, "Delete account").performClick();
        AppFlow.idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deleting your account removes your progress and data from this device. This cannot be undone.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming starts the wipe. waitFor polls until Settings finishes, because the toast and
        // data checks only hold after that.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppFlow.waitFor(settings::isFinishing));
        assertEquals("Your user data has been cleared.", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(dao.listAll().isEmpty());
        assertFalse(PrefsStore.prefs.getBoolean(settings, "is_agree_privacy_policy", false));
    }

    /**
     * Every call starts the app to the main screen anew, switches to Mine and taps the gear. The
     * half-second idle lets the tab's views appear before iv_setting is looked up.
     */
    public static SettingsActivity openSettings() {
        MainActivity main = AppFlow.startToMain();
        AppFlow.findText(main, "Mine").performClick();
        AppFlow.idle(500);
        AppFlow.view(main, R.id.iv_setting).performClick();
        return AppFlow.startNext();
    }

    /** The settings row titled with the text. */
    public static View item(Activity activity, String title) {
        View view = AppFlow.findText(activity, title);
        // Climbs parents from the matching text up to the ThinkItem row. If findText returns null,
        // this throws NullPointerException; if the text is not inside a ThinkItem, the climb
        // reaches a non-View parent and the cast throws.
        while (!(view instanceof ThinkItem)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void toggle(Activity activity, String title) {
        // The switch is looked up inside the row, so same-id switches in other rows are never hit.
        item(activity, title).findViewById(R.id.th_toggle_button).performClick();
        AppFlow.idle(100);
    }
}

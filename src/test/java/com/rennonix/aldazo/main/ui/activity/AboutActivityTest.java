package com.rennonix.aldazo.main.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.main.PrefsStore;

import daily.color.paint.AppFlow;
import daily.color.paint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** Settings "About" shows the version; the developer door asks for its password and stays shut on a wrong one. */
    @Test
    public void aboutShowsVersionAndKeepsDeveloperDoorShut() {
        AboutActivity about = openAbout();
        // The version is matched as a substring, so other text around it in the view is allowed.
        assertTrue(((TextView) AppFlow.view(about, R.id.tv_version)).getText().toString().contains("1.8.8"));
        // nothing is being collected, so there is no button to stop collecting
        assertNull(AppFlow.findText(about, about.getString(R.string.stop_collect_debug_log)));

        AppFlow.view(about, R.id.tv_copy_right).performLongClick();
        // idle(300) lets the fragment transaction run, so the dialog fragment exists before it is
        // looked up.
        AppFlow.idle(300);
        DialogFragment door = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("developerPanelConfirmDialog");
        AlertDialog dialog = (AlertDialog) door.getDialog();
        assertTrue(dialog.isShowing());
        // The EditText is found by walking the dialog's view tree, so the test does not depend on
        // its id.
        EditText password = findEdit(dialog.getWindow().getDecorView());
        password.setText("open sesame");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.idle(300);
        // A wrong password keeps the dialog open instead of dismissing it.
        assertTrue(dialog.isShowing());
        assertNull(AppFlow.nextStarted());
        assertFalse(PrefsStore.prefs.getBoolean(about, "developer_door_opened", false));
        assertFalse(about.isFinishing());
    }

    static AboutActivity openAbout() {
        SettingsActivity settings = SettingsActivityTest.openSettings();
        SettingsActivityTest.item(settings, "About").performClick();
        // Returns the activity that the About click started.
        return AppFlow.startNext();
    }

    private static EditText findEdit(android.view.View view) {
        // Depth-first search in child order: returns the first EditText found, or null when the
        // tree has none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

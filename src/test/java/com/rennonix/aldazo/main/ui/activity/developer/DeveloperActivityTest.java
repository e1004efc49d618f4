package com.rennonix.aldazo.main.ui.activity.developer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import app.main.PrefsStore;

import com.rennonix.aldazo.main.ui.activity.SettingsActivity;
import com.rennonix.aldazo.main.ui.activity.SettingsActivityTest;

import daily.color.paint.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DeveloperActivityTest {

    /** Job 46: with debug mode on and the developer door once opened, Settings "develop mode" opens the tools; server time goes back a day; Misc Infos opens. */
    @Test
    public void developerToolsFromSettings() {
        PrefsStore.prefs.setBoolean(AppFlow.app(), "debug_mode_enabled", true);
        PrefsStore.prefs.setBoolean(AppFlow.app(), "developer_door_opened", true);
        SettingsActivity settings = SettingsActivityTest.openSettings();
        SettingsActivityTest.item(settings, "develop mode").performClick();
        DeveloperActivity developer = AppFlow.startNext();

        SettingsActivityTest.item(developer, "Make Server Time To Yesterday").performClick();
        AppFlow.idle(2500);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
        assertEquals("success ==> " + day, ShadowToast.getTextOfLatestToast());

        SettingsActivityTest.item(developer, "Misc Infos").performClick();
        Intent misc = AppFlow.nextStarted();
        assertEquals(MiscInfoDebugActivity.class.getName(), misc.getComponent().getClassName());
        AppFlow.build(misc);
    }
}

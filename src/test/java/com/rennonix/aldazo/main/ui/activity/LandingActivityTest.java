/*
 * Robolectric test of the launcher screen against stub servers. It starts the launcher intent and
 * waits for the next screen and for two preferences the landing sync writes. It then compares
 * those preferences with the stub content file.
 */
package com.rennonix.aldazo.main.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import app.main.PrefsStore;

import daily.color.paint.AppFlow;
import daily.color.paint.StubServers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    /** The landing screen syncs the picture base URL and the top banners, then goes on to consent. */
    @Test
    public void landingStoresBaseUrlAndTopBanners() throws Exception {
        // The stub servers are started before the launcher is built, since the landing sync
        // requests them as it starts.
        StubServers.start();
        Application app = AppFlow.app();
        AppFlow.build(AppFlow.launcherIntent());
        Intent next = AppFlow.waitForStarted(6000);
        // The next screen may start before both preferences are written, so the test waits for
        // them too; its result is not asserted, and the equalities below fail instead.
        AppFlow.waitFor(() -> PrefsStore.prefs.getString(app, "gallery_top_banner_data", null) != null
                && PrefsStore.prefs.getString(app, "current_obtain_server_base_url", null) != null);

        assertEquals(AcceptPolicyActivity.class.getName(), next.getComponent().getClassName());
        // The path is relative to the test's working directory, and the expected values are read
        // from the same stub content.
        JSONObject content = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/content.json")), "UTF-8"));
        assertEquals(content.getString("base_url"), PrefsStore.prefs.getString(app, "current_obtain_server_base_url", null));
        JSONObject banners = new JSONObject(PrefsStore.prefs.getString(app, "gallery_top_banner_data", null));
        // Only the number of banners is compared, not their contents.
        assertEquals(content.getJSONArray("banners").length(), banners.getJSONArray("banners").length());
    }
}

package app.net.colorapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.coloring.book.main.business.CursorChecker;
import app.main.PrefsStore;

import daily.color.paint.StubServers;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 2, the start-up sync of the landing screen: the picture base URL and the gallery banners
 * are stored in the main preferences, and the user profile's cursor in the cursor report state.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupSyncTest {

    private Application app;
    private ColorApiClient apiClient;

    @Before
    public void setUp() {
        StubServers.start();
        app = RuntimeEnvironment.getApplication();
        ColorApiClient.instance = null;
        PictureApi.instance = null;
        apiClient = PictureApi.getInstance(app).api;
    }

    @Test
    public void startUpSyncStoresBaseUrlBannersAndCursor() throws Exception {
        PrefsStore.prefs.setString(app, "current_obtain_server_base_url", "");
        runOnThread(new BaseUrlRequest(apiClient));
        runOnThread(new TopBannerRequest(apiClient));
        apiClient.fetchTrackId(apiClient::requestUserProfile);

        assertEquals("https://assets.sample-cdn.example/aldazo/source", PrefsStore.getServerBaseUrl(app));
        JSONObject banners = new JSONObject(PrefsStore.prefs.getString(app, "gallery_top_banner_data", "{}"));
        assertEquals(1, banners.getJSONArray("banners").getJSONObject(0).getInt("type"));

        for (int i = 0; i < 200 && CursorChecker.getLastReportState(app) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(CursorChecker.getLastReportState(app));
        assertEquals(3, CursorChecker.getLastReportState(app).cursorValue);
        Map<String, String> profileRequest = null;
        for (Map<String, String> request : StubServers.requests()) {
            if ("/api/v2/user_profile".equals(request.get(":path"))) {
                profileRequest = request;
            }
        }
        assertTrue(profileRequest.get(":query"), profileRequest.get(":query").endsWith("&cursor=day-range-1"));
    }

    private static void runOnThread(Runnable request) throws InterruptedException {
        // as the landing screen runs them, off the main thread
        Thread thread = new Thread(request);
        thread.start();
        thread.join(10000);
    }
}

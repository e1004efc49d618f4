/*
 * Drives TagsController against StubServers on Robolectric. refreshTags answers through a
 * callback, so refresh polls the main looper while the request runs elsewhere. StubServers records
 * each call with its path, query and status, and the tests read those records. dayPassed backdates
 * the stored refresh time so the next refresh is due. setUp clears the singleton so every test
 * starts with a fresh controller.
 */
package app.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import daily.color.paint.StubServers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The gallery's tag list: fetched through the app's TagsController from the stand-in
 * server into the TagsRecommend preferences it reads; asked again a day later, an unchanged list
 * is answered 304 and kept, a changed one is fetched again.
 */
@RunWith(RobolectricTestRunner.class)
public class TagsControllerTest {

    private Application app;
    private TagsController controller;

    @Before
    public void setUp() {
        StubServers.start();
        StubServers.setTagsVersion("tags-1");
        app = RuntimeEnvironment.getApplication();
        // Without this, the singleton would carry a controller and its state over from an earlier
        // test.
        TagsController.instance = null;
        controller = TagsController.getInstance(app);
    }

    @Test
    public void tagListIsFetchedAndRefetchedOnlyWhenChanged() throws Exception {
        // Even before any refresh, loadTags returns a list that starts with "featured".
        assertEquals("featured", controller.loadTags().get(0).tagId);

        List<TagInfo> loaded = refresh();
        // The server's six tags come back in the server's order.
        assertEquals("[featured, new, animal, flower, mandala, jigsaw]", ids(loaded).toString());
        assertEquals("Animals", loaded.get(2).displayName);
        // VersionTag keeps the server's version, which the next request sends back.
        assertEquals("tags-1", controller.preferences.getString(app, "VersionTag", null));

        // a day later, the server's list unchanged
        dayPassed();
        StubServers.clearRequests();
        String stored = controller.preferences.getString(app, "TagsData", null);
        refresh();
        Map<String, String> request = lastTagsRequest();
        // The stored version goes out as last_version_tag, which lets the server answer 304 when
        // nothing has changed.
        assertTrue(request.get(":query"), request.get(":query").contains("last_version_tag=tags-1"));
        assertEquals("304", request.get(":status"));
        // A 304 leaves TagsData exactly as it was before the refresh.
        assertEquals(stored, controller.preferences.getString(app, "TagsData", null));

        // a day later again, the server's list changed
        dayPassed();
        StubServers.setTagsVersion("tags-2");
        StubServers.clearRequests();
        // A changed version is fetched in full: six tags again, with status 200 and the new
        // version stored.
        assertEquals(6, refresh().size());
        assertEquals("200", lastTagsRequest().get(":status"));
        assertEquals("tags-2", controller.preferences.getString(app, "VersionTag", null));
    }

    @Test
    public void aRefreshWithinADaySendsNoRequest() throws Exception {
        refresh();
        StubServers.clearRequests();
        refresh();
        // A second refresh within the day is answered from storage and sends no request at all.
        assertTrue(StubServers.requests().isEmpty());
    }

    private void dayPassed() {
        // 86400000 ms is 24 hours, so the stored time is set exactly one day back.
        controller.preferences.putLong(app, "RefreshedTimeStamp", System.currentTimeMillis() - 86400000L);
    }

    private List<TagInfo> refresh() throws InterruptedException {
        List<List<TagInfo>> results = new ArrayList<>();
        controller.refreshTags(resultTags -> results.add(resultTags));
        // Up to 200 rounds of 50 ms, about 10 s in all. Each round gives the background request
        // time, then runs the main looper's queued tasks so that a callback posted there can run.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails when no answer arrived before the timeout, and also when a second answer arrived
        // before this check.
        assertEquals(1, results.size());
        return results.get(0);
    }

    private static List<String> ids(List<TagInfo> tags) {
        List<String> ids = new ArrayList<>();
        for (TagInfo tag : tags) {
            ids.add(tag.tagId);
        }
        return ids;
    }

    private static Map<String, String> lastTagsRequest() {
        // Only records for the tags path count. The latest of them is returned, or null if there
        // are none.
        Map<String, String> last = null;
        for (Map<String, String> request : StubServers.requests()) {
            if ("/api/v2/pictures/tags".equals(request.get(":path"))) {
                last = request;
            }
        }
        return last;
    }
}

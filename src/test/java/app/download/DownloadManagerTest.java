package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.coloring.util.CacheFiles;
import app.net.colorapi.ColorApiClient;
import app.net.colorapi.PictureApi;

import daily.color.paint.StubServers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 8 and 10, the pictures the gallery and the explore tab show, and the picture download of
 * colouring: the app's DownloadManager fetches them from the stand-in server into the files the
 * app reads (files/tag/&lt;tag&gt;, files/&lt;id&gt;/&lt;id&gt;_svg stored XOR 0x79).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private Application app;

    @Before
    public void setUp() {
        StubServers.start();
        app = RuntimeEnvironment.getApplication();
        ColorApiClient.instance = null;
        PictureApi.instance = null;
        DownloadManager.init(app);
    }

    @Test
    public void picturesOfATagLandInTheTagFile() throws Exception {
        File tagFile = new File(CacheFiles.getTagDir(app), "animal");
        assertEquals("success", download(PictureApi.getInstance(app).getTagUrl("animal"), "animal", false, tagFile));

        JSONObject json = new JSONObject(new String(Files.readAllBytes(tagFile.toPath()), StandardCharsets.UTF_8));
        assertEquals("https://assets.sample-cdn.example/aldazo/source", json.getString("resource_base_url"));
        JSONArray items = json.getJSONArray("items");
        assertEquals(4, items.length());
        for (int i = 0; i < items.length(); i++) {
            assertEquals("animal", items.getJSONObject(i).getJSONArray("tags").getString(0));
        }
        assertTrue(StubServers.requests().get(StubServers.requests().size() - 1).get(":query")
                .startsWith("tag=animal&support_level=1&install_days="));
    }

    @Test
    public void exploreDailyListsLandInTheirFiles() throws Exception {
        PictureApi pictureApi = PictureApi.getInstance(app);
        File daily = CacheFiles.getDailyDir(app);
        File recommend = CacheFiles.getDailyRecommendDir(app);
        assertEquals("success", download(pictureApi.getDailyUrl(), "daily", false, daily));
        assertEquals("success", download(pictureApi.getDailyRecommendUrl(), "daily_recommend", false, recommend));

        assertEquals(5, new JSONObject(read(daily)).getJSONArray("items").length());
        assertTrue(new JSONObject(read(recommend)).has("next_update_wait_time"));
    }

    @Test
    public void pictureSourceIsStoredXorObfuscated() throws Exception {
        String baseUrl = "https://assets.sample-cdn.example/aldazo/source";
        File dir = new File(app.getFilesDir(), "flower_tulip");
        dir.mkdirs();
        File svgFile = new File(dir, "flower_tulip_svg");
        assertEquals("success", download(baseUrl + "/flower_tulip.svg", svgFile.getName(), true, svgFile));

        byte[] stored = Files.readAllBytes(svgFile.toPath());
        byte[] served = Files.readAllBytes(new File("stubs/data/svg/flower_tulip.svg").toPath());
        for (int i = 0; i < stored.length; i++) {
            stored[i] ^= 0x79;
        }
        assertArrayEquals(served, stored);
        assertFalse(new File(CacheFiles.getCbTempDir(app), svgFile.getName()).exists());
    }

    @Test
    public void failedDownloadReportsAndCanBeRetried() throws Exception {
        File target = new File(app.getFilesDir(), "missing_svg");
        String url = "https://assets.sample-cdn.example/aldazo/source/no_such_picture.svg";
        assertEquals("failure: missing_svg", download(url, "missing_svg", true, target));
        assertFalse(target.exists());
        assertFalse(DownloadManager.isDownloading("missing_svg"));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Downloads as the app's screens do and waits for the listener's answer. */
    private static String download(String url, String name, boolean customName, File target) throws Exception {
        List<String> results = new ArrayList<>();
        DownloadManager.download(url, name, customName, target, new DownloadManager.DownloadListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File saveFile) {
                results.add(saveFile.equals(target) ? "success" : "success at " + saveFile);
            }

            @Override
            public void onFailure(String erroMsg) {
                results.add("failure: " + erroMsg);
            }
        });
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        return results.get(0);
    }
}

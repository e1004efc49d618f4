/*
 * Checks the test network setting through OkHttp: a call over HTTPS to one of the app's host names
 * is answered by the stub server, and a call to any other host fails at name lookup.
 */
package daily.color.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.UnknownHostException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The setting: inside a Robolectric test, the app's own host names lead to the stand-in server,
 * and a host outside is not reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StubServerSettingTest {

    @BeforeClass
    public static void startServer() {
        // Starts the server and writes the hosts file once for the class, before any test looks up
        // a name.
        StubServers.start();
    }

    @Test
    public void appHostOverHttpsReachesTheStandIn() throws Exception {
        Response response = new OkHttpClient().newCall(new Request.Builder()
                .url("https://api.coloring.example/api/v2/pictures/base_url").build()).execute();
        assertEquals(200, response.code());
        assertEquals("https://assets.sample-cdn.example/aldazo/source",
                new JSONObject(response.body().string()).getString("base_url"));
    }

    @Test
    public void outsideHostIsNotReached() throws Exception {
        try {
            // Throws UnknownHostException before any connection, because the hosts file that
            // start() writes lists only localhost and the app's names.
            new OkHttpClient().newCall(new Request.Builder().url("https://www.example.com/").build()).execute();
            fail("an outside host was reached");
        } catch (UnknownHostException expected) {
            // the host is in no hosts file of the run
        }
    }
}

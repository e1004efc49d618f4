/*
 * Runs MapPostTask synchronously against a loopback HttpServer and checks both what reached the
 * server and what reached the Callback2. The server records the last request body and the X-Token
 * header, and answers by path: /ok gets 200 with a JSON body, any other path gets 500 with plain
 * text. Calling run directly keeps the request on the test thread, so the recorded fields are set
 * before the asserts read them.
 */
package app.net.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MapPostTaskTest {
    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread after run has returned.
     */
    private String lastBody;
    private String lastHeader;

    @Before
    public void startServer() throws Exception {
        // Makes the trust store the test run's TLS setting names, which OkHttp needs to start.
        daily.color.paint.StubServers.start();
        // Port 0 lets the system pick a free port, which url reads back. Binding to the loopback
        // address keeps the server off the network.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The context "/" matches every path, so both /ok and /fail reach this handler.
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                lastBody = out.toString(StandardCharsets.UTF_8.name());
            }
            lastHeader = exchange.getRequestHeaders().getFirst("X-Token");
            boolean ok = exchange.getRequestURI().getPath().equals("/ok");
            byte[] answer = (ok ? "{\"code\":200}" : "broken").getBytes(StandardCharsets.UTF_8);
            // The second argument is the exact body length, so the client reads a fixed-length
            // body.
            exchange.sendResponseHeaders(ok ? 200 : 500, answer.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(answer);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, freeing its port before the next test.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void postsBodyAndHeadersAndReportsTheAnswer() {
        Recorder recorder = new Recorder();
        new MapPostTask(url("/ok"), "{\"id\":1}", Collections.singletonMap("X-Token", "t1"), recorder).run();
        assertEquals("{\"id\":1}", lastBody);
        assertEquals("t1", lastHeader);
        assertEquals("{\"code\":200}", recorder.success);
        // failCode stays 0 because onFail was never called.
        assertEquals(0, recorder.failCode);
    }

    @Test
    public void aServerErrorReachesOnFailWithItsStatus() {
        Recorder recorder = new Recorder();
        // A null header map must not stop the request from being sent.
        new MapPostTask(url("/fail"), "{}", null, recorder).run();
        assertNull(recorder.success);
        // The server's 500 arrives as the fail code. The "broken" body is not checked, and success
        // stays null.
        assertEquals(500, recorder.failCode);
    }

    /**
     * Keeps only the last value passed to each callback; the fields start at their defaults, null
     * and 0.
     */
    static class Recorder implements Callback2 {
        String success;
        int failCode;

        @Override
        public void onSuccess(String result) {
            success = result;
        }

        @Override
        public void onFail(int code, String msg) {
            failCode = code;
        }
    }
}

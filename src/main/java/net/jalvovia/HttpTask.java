/*
 * Holds the request that a RequestRunnable executes, and supplies gzip compression for POST bodies
 * and a failure path. fail ignores its argument and calls handleResponse with a null connection,
 * so the listener gets onFailure(-1).
 */
package net.jalvovia;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPOutputStream;

public class HttpTask {
    public interface Request {
        enum HttpMethod {GET, POST}
    }

    public Request request = null;

    public final byte[] gzip(byte[] input) {
        // Null or empty input, or any error while compressing, gives null.
        if (input != null && input.length > 0) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                GZIPOutputStream gzipos = new GZIPOutputStream(baos);
                gzipos.write(input);
                // Closing writes the gzip trailer; reading the buffer before this would give an
                // incomplete stream.
                gzipos.close();
                byte[] temp = baos.toByteArray();
                return temp;
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final void fail(HttpURLConnection connection) {
        ((HttpRequest) request).handleResponse(null, false);
    }
}

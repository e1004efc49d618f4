/*
 * Reads the stream into memory in 4096-byte chunks and decodes all the bytes once at the end.
 * Because decoding waits for the end, a multi-byte character split across two reads still decodes
 * correctly.
 */
package app.platform.base.net.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Stream helpers of the network code.
 */
public class NetworkUtil {
    /**
     * Reads the whole stream as text in the given charset and closes it; null for a null stream
     * or a read error.
     */
    public static String streamToString(InputStream in, Charset charset) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), charset);
        } catch (IOException e) {
            return null;
        } finally {
            // Closing happens on every path, including the error path that returns null. A failure
            // while closing is ignored so it cannot replace the result.
            try {
                in.close();
            } catch (IOException ignore) {
            }
        }
    }
}

/*
 * Shared static helpers: reading files and streams into text, starting HTTP calls on a shared
 * pool, sending tracking urls through TrackSender, and reading package info, the Wi-Fi MAC and an
 * MD5 hex. readFile hands its stream to streamToString, which closes it, so no caller closes that
 * stream itself. Most helpers catch their failures and return null or "". streamToString is the
 * exception: its IOException goes up to the caller.
 */
package common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import ads.tracking.TrackSender;
import ads.tracking.TrackUrlTask;
import net.jalvovia.GlobalRequestListener;
import net.jalvovia.HttpRequest;
import net.jalvovia.HttpTask;
import net.jalvovia.RequestRunnable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Static helpers of the ad SDK: file reads, HTTP calls, tracking urls and device facts.
 */
public class NetworkUtil {
    /**
     * A cached pool used by every request call. Idle threads are reused, and a new thread is made
     * when none is free, so requests that overlap each get their own thread.
     */
    public static final ExecutorService requestExecutor = Executors.newCachedThreadPool();

    /**
     * Cap and pace units "m", "h" and "d" read as minute, hour and day; other text stays as it is.
     */
    public static String formatText(String unit) {
        // Matching is exact and case-sensitive, so "M" or "min" come back unchanged. A null unit
        // also comes back as null, because equals is called on the literal.
        if ("m".equals(unit)) {
            return "minute";
        } else if ("h".equals(unit)) {
            return "hour";
        } else if ("d".equals(unit)) {
            return "day";
        }
        return unit;
    }

    /**
     * Whole file as UTF-8 text; null when it is missing or cannot be read.
     */
    public static String readFile(File file) {
        // isFile turns away directories and missing paths before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            // streamToString closes the FileInputStream in its finally block. Catching Error as
            // well turns an OutOfMemoryError on a very large file into null.
            return streamToString(new FileInputStream(file), StandardCharsets.UTF_8);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs one HTTP call off the calling thread; the result goes to the listener.
     */
    public static void request(String url, HttpTask.Request.HttpMethod method, Map<String, String> headers,
                               byte[] body, int timeoutSeconds, GlobalRequestListener listener) {
        HttpTask task = new HttpTask();
        task.request = new HttpRequest(method, url, body, headers, timeoutSeconds, listener);
        // Returns before the request runs. The listener is reached only through the work queued on
        // the pool.
        requestExecutor.execute(new RequestRunnable(task));
    }

    /**
     * Sends each non-empty tracking url; failed ones are cached and sent again later.
     */
    public static void trackUrls(Context context, List<String> urls) {
        // A null list does nothing. Null or empty urls inside the list are skipped one by one.
        if (urls == null) {
            return;
        }
        TrackSender sender = TrackSender.getInstance();
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                // Each url gets its own task on TrackSender's executor, not on requestExecutor.
                // The true flag is passed to TrackUrlTask as it stands.
                sender.executor.execute(new TrackUrlTask(sender, true, url));
            }
        }
    }

    /**
     * Reads the stream to its end as text in the given charset; "" for a null stream.
     */
    public static String streamToString(InputStream is, java.nio.charset.Charset charset) throws java.io.IOException {
        if (is == null) {
            return "";
        }
        // The finally block closes the stream whether the read ends or throws, so the caller gives
        // up ownership of the stream.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }
            // The whole buffer is decoded at once, so a multi-byte character split across two
            // 4096-byte reads still decodes correctly.
            return new String(bos.toByteArray(), charset);
        } finally {
            is.close();
        }
    }

    public static void sendEvent(int netEventId, JSONObject event) {
        // Only writes a debug line tagged AdEvent in the form "id: json"; nothing is sent
        // anywhere.
        Log.d("AdEvent", netEventId + ": " + event);
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask for no optional sections. Any failure, such as a missing package name,
            // returns null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception | Error e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Wi-Fi MAC address, or null when it cannot be read.
     */
    public static String getMacAddress(Context context) {
        try {
            // A null service or null connection info both lead to null below. Any exception, such
            // as a SecurityException, also gives null.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
            return info != null ? info.getMacAddress() : null;
        } catch (Exception | Error e) {
            return null;
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text; "" when it cannot be computed.
     */
    public static String md5(String text) {
        try {
            // A null text throws a NullPointerException here, which the catch below turns into "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned, so -1 prints as ff, and %02x keeps the leading
                // zero, so 0x0a prints as 0a. The 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception | Error e) {
            return "";
        }
    }
}

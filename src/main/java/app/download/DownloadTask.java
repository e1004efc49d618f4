/*
 * Starts one GET request for url and hands it a d.c_2 callback built from the temp directory path
 * and fileName. The callback forwards start, throttled progress, failure and the resulting File to
 * a DownloadCallback. DownloadManager.init must have run first, since the temp path comes from
 * DownloadManager.context.
 */
package app.download;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Request;

import app.core.ThinkLog;
import app.coloring.util.CacheFiles;

public class DownloadTask {
    static {
        ThinkLog.forTag("DownloadTask");
    }

    public String url;
    public String fileName;
    public DownloadCallback listener;
    public long startTime;
    public long endTime;

    public DownloadTask(String url, String fileName, DownloadCallback listener) {
        this.fileName = fileName;
        this.url = url;
        this.listener = listener;
    }

    public void start() {
        // An empty or null url fails at once through onFailure, and no request is built. With a
        // null listener nothing is reported.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                // 地址为null
                listener.onFailure(new IllegalArgumentException("url be null"));
            }
            return;
        }

        // DownloadTask 的下载开始时间
        startTime = SystemClock.elapsedRealtime();

        // 请求不压缩的响应体
        HashMap<String, String> headers = new LinkedHashMap<>();
        headers.put("Accept-Encoding", "identity");
        e.u.a.a.e.a_2 getRequest = new e.u.a.a.e.a_2(url, null, null, headers, 0);
        new e.u.a.a.e.c_2(getRequest)
                .a(new e.u.a.a.d.c_2(CacheFiles.getCbTempDir(DownloadManager.context).getPath(), fileName) {
                    @Override
                    public void b(Request request, int id) {
                        endTime = SystemClock.elapsedRealtime();
                        // 开始下载
                        listener.onStart();
                    }

                    @Override
                    public void a(float progress, long total, int id) {
                        long curTime = SystemClock.elapsedRealtime();

                        // Progress is dropped only during the first 200 ms after start, because
                        // startTime is never reset. For example, an update at 150 ms is skipped,
                        // while one at 250 ms and every later one is forwarded.
                        if (curTime - startTime > 200) { // 给200ms
                            listener.onProgress(progress);
                        }
                    }

                    @Override
                    public void c(Call call, Exception e, int id) {
                        listener.onFailure(e);
                    }

                    @Override
                    public void d(Object obj, int id) {
                        // The result object is cast to File, so any other type throws
                        // ClassCastException here.
                        listener.onSuccess((File) obj);
                    }
                });
    }
}

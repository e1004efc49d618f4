/*
 * Runs the same request flow as DownloadTask, but the response goes through a FileCallback, so the
 * temp file is saved XOR-encoded. Start, throttled progress, failure and the resulting File go to
 * a DownloadCallback, and the temp path again depends on DownloadManager.init having set the
 * context.
 */
package app.download;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Request;

import app.coloring.util.CacheFiles;

public class FileDownloadTask {
    public String url;
    public String fileName;
    public DownloadCallback listener;
    public long startTime;
    public long endTime;
    public FileDownloadTask(String url, String fileName, DownloadCallback listener) {
        this.fileName = fileName;
        this.url = url;
        this.listener = listener;
    }

    public void start() {
        // A null or empty url is reported through onFailure and no request is made. A null
        // listener gets nothing.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                // 地址为null
                listener.onFailure(new IllegalArgumentException("url be null"));
            }
            return;
        }

        // Reference point for the 200 ms check below. endTime is recorded separately when b runs.
        startTime = SystemClock.elapsedRealtime();

        // 请求不压缩的响应体
        HashMap<String, String> headers = new LinkedHashMap<>();
        headers.put("Accept-Encoding", "identity");
        e.u.a.a.e.a_2 getRequest = new e.u.a.a.e.a_2(url, null, null, headers, 0);
        new e.u.a.a.e.c_2(getRequest)
                .a(new FileCallback(CacheFiles.getCbTempDir(DownloadManager.context).getPath(), fileName) {
                    @Override
                    public void b(Request request, int id) {
                        endTime = SystemClock.elapsedRealtime();
                        // 开始下载
                        listener.onStart();
                    }

                    @Override
                    public void a(float progress, long total, int id) {
                        long curTime = SystemClock.elapsedRealtime();
                        // ProgressRunnable calls this once per chunk. Chunks that arrive within
                        // 200 ms of start report nothing, and after that every chunk is forwarded.
                        if (curTime - startTime > 200) { // 200ms
                            listener.onProgress(progress);
                        }
                    }

                    @Override
                    public void c(Call call, Exception e, int id) {
                        listener.onFailure(e);
                    }

                    @Override
                    public void d(Object obj, int id) {
                        // Casts the result to File, so any other type throws ClassCastException.
                        listener.onSuccess((File) obj);
                    }
                });
    }
}

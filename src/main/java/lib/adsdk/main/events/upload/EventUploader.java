/*
 * The constructor links the uploader to the store, so every successful append calls upload on the
 * store's executor. upload checks the threshold and the interval, then posts all stored events as
 * one array. On success it queues removal of exactly that many events from the head of the store.
 * uploading blocks a second post while one is in flight. lastUploadTime is set when a post starts,
 * so the interval is measured from attempts, not successes.
 */
package lib.adsdk.main.events.upload;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import common.util.NetworkUtil;
import lib.adsdk.main.events.store.EventStore;
import net.jalvovia.GlobalRequestListener;
import net.jalvovia.HttpTask;
import sdk.ads.core.event.report.EventReporter;

/**
 * Uploads the stored events as one JSON array to the reporter's event URL, when at least the
 * threshold count is stored and the interval since the last upload has passed; delivered events
 * leave the store.
 */
public class EventUploader {
    public final EventReporter reporter;
    public final EventStore store;
    public long lastUploadTime;
    public boolean uploading;

    public EventUploader(EventReporter reporter, EventStore store) {
        this.reporter = reporter;
        this.store = store;
        // Replaces any earlier onWritten on this store.
        store.onWritten = new Runnable() {
            @Override
            public void run() {
                upload();
            }
        };
    }

    /**
     * Runs on the store's executor.
     */
    public void upload() {
        final String url = reporter.eventUrl;
        // With no event url nothing is posted, and events keep piling up in the store.
        if (uploading || TextUtils.isEmpty(url)) {
            return;
        }
        final List<String> events = store.readAll();
        // A threshold below 1 counts as 1. With threshold 10 and interval 60000, the tenth event
        // starts a post if a minute has passed since the last attempt; if not, the next append
        // checks again.
        if (events.isEmpty() || events.size() < Math.max(1, reporter.threshold)
                || System.currentTimeMillis() - lastUploadTime < reporter.interval) {
            return;
        }
        uploading = true;
        lastUploadTime = System.currentTimeMillis();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // Lines are joined as they are, so each must already be a JSON value: lines a, b and c
        // give [a,b,c].
        byte[] body = ("[" + TextUtils.join(",", events) + "]").getBytes(StandardCharsets.UTF_8);
        NetworkUtil.request(url, HttpTask.Request.HttpMethod.POST, headers, body, 15, new GlobalRequestListener() {
            @Override
            public void onSuccess(String response) {
                // Removal goes back onto the store executor so it keeps its order with appends
                // that are still pending. Events written during the post come after the first
                // events.size() lines, so they stay.
                store.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        store.removeFirst(events.size());
                        uploading = false;
                        if (reporter.callback != null) {
                            reporter.callback.onReported(events.size(), true);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int responseCode) {
                // Nothing is removed; the same events go out again on a later append that passes
                // the checks. uploading is cleared here in the callback itself, not through the
                // store executor.
                uploading = false;
                if (reporter.callback != null) {
                    reporter.callback.onReported(events.size(), false);
                }
            }
        });
    }
}

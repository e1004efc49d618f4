/*
 * Append-only line file that EventUploader empties. WriteTask appends one line and then runs
 * onWritten. readAll splits the file back into lines. removeFirst rewrites the file without the
 * delivered lines at its head. readAll and removeFirst start no threads themselves; they keep
 * their order only when called from the executor.
 */
package lib.adsdk.main.events.store;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import common.util.NetworkUtil;

/**
 * Events waiting for upload, one JSON text a line in a file of the app's files dir. Reads and
 * writes go through the single executor, one at a time.
 */
public class EventStore {
    /**
     * A single thread, so appends and rewrites queued here run one after another and never
     * overlap.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final File file;
    /**
     * Runs on the executor thread right after each successful append.
     */
    public Runnable onWritten;

    public EventStore(Context context, String fileName) {
        file = new File(context.getFilesDir(), fileName);
    }

    public List<String> readAll() {
        List<String> events = new ArrayList<>();
        // readFile returns null when a read fails, so a failed read gives an empty list, the same
        // as a missing file.
        String data = file.exists() ? NetworkUtil.readFile(file) : null;
        if (data != null) {
            for (String line : Arrays.asList(data.split("\n"))) {
                // Drops empty lines in the middle; split already leaves out trailing empty
                // strings.
                if (!line.isEmpty()) {
                    events.add(line);
                }
            }
        }
        return events;
    }

    /**
     * Drops the first count events, the ones an upload has delivered.
     */
    public void removeFirst(int count) {
        List<String> events = readAll();
        // A count past the end leaves an empty rest and empties the file. With 5 events stored and
        // count 3, events 4 and 5 are kept.
        List<String> rest = events.subList(Math.min(count, events.size()), events.size());
        // Opening without append cuts the file to zero length first, so the rest is written from
        // the start.
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            for (String event : rest) {
                out.write((event + "\n").getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static class WriteTask implements Runnable {
        public final EventStore store;
        public final String data;

        public WriteTask(EventStore store, String data) {
            this.store = store;
            this.data = data;
        }

        @Override
        public void run() {
            try (FileOutputStream out = new FileOutputStream(store.file, true)) {
                // Newlines inside the data become spaces, so each event stays on exactly one line.
                out.write((data.replace("\n", " ") + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
                // When the append fails, onWritten is not run.
                return;
            }
            if (store.onWritten != null) {
                store.onWritten.run();
            }
        }
    }
}

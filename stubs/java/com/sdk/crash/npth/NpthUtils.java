// Stand-in for the closed crash-report SDK's utilities (npth, renamed com.sdk): only the members the
// project uses.
package com.sdk.crash.npth;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

public class NpthUtils {
    /**
     * A writer whose lines are printed while holding the writer's own lock.
     */
    public static class SyncPrintWriter {
        public final PrintWriter writer;

        public SyncPrintWriter(PrintWriter writer) {
            this.writer = writer;
        }
    }

    /**
     * Threads left out of stack dumps, by exact name or by name prefix.
     */
    public static class ThreadFilterConfig {
        public static final Set<String> ignoredThreadNames = new HashSet<>();
    }
}

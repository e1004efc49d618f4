// Stand-in for the closed crash-report SDK's settings (npth, renamed com.sdk): only what the
// project reads.
package com.sdk.crash.npth;

public class NpthConstants {
    public static final Config config = new Config();

    public static class Config {
        public volatile boolean debugEnabled = false;
    }
}

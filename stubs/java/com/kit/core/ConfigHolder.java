// Stand-in for the closed anti-addiction kit's configuration (com.kit, renamed): only the members
// the project reads. The allowed daily time window in seconds after midnight, as the kit's
// configuration sets it.
package com.kit.core;

public class ConfigHolder {
    public static final ConfigValues values = new ConfigValues();

    public static class ConfigValues {
        public static final TimeWindow timeWindow = new TimeWindow();
    }

    public static class TimeWindow {
        public int startSecond;
        public int endSecond;
    }
}

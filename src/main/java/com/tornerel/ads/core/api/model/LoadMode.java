/*
 * Holds an ad unit's loading strategy. fromJson parses it from config, and the setters then fill
 * in the cache-first flag and the auto load config, which fromJson never touches. Instances are
 * mutable and compare by mode, priority, parallel count and cache flag. Two modes parsed from
 * equal JSON are therefore equal even if only one of them was given an auto load config.
 */
package com.tornerel.ads.core.api.model;

import com.tornerel.ads.core.api.ad.AutoLoadConfig;

import org.json.JSONObject;

/**
 * How an ad unit loads its line items: the mode, which ready line item wins (priority) and how
 * many line items load at once.
 */
public class LoadMode {

    public enum Mode {
        WATERFALL("Waterfall"), SHUFFLE("Shuffle"), AUTO_LOAD("AutoLoad");

        private final String name;

        Mode(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum Priority {
        ECPM, TIME
    }

    /**
     * Defaults match an absent config: one waterfall load at a time, ranked by eCPM, with
     * useWaterfallCacheAdFirst on.
     */
    private Mode mode = Mode.WATERFALL;
    private Priority priority = Priority.ECPM;
    private int parallelCount = 1;
    private boolean useWaterfallCacheAdFirst = true;
    private AutoLoadConfig autoLoadConfig;

    /**
     * Reads "mode" (0 waterfall, 1 shuffle, 2 auto load), "priority" (0 eCPM, 1 time) and
     * "parallel_count"; a null object or missing keys keep the defaults.
     */
    public static LoadMode fromJson(JSONObject jsonObject) {
        LoadMode loadMode = new LoadMode();
        if (jsonObject != null) {
            int mode = jsonObject.optInt("mode", 0);
            // Any mode number other than 1 or 2, including unknown ones such as 7, falls back to
            // WATERFALL.
            loadMode.mode = mode == 1 ? Mode.SHUFFLE : mode == 2 ? Mode.AUTO_LOAD : Mode.WATERFALL;
            // Only 1 selects TIME; every other value ranks by eCPM.
            loadMode.priority = jsonObject.optInt("priority", 0) == 1 ? Priority.TIME : Priority.ECPM;
            // Clamped to at least one, so 0 or -3 both give 1, while 4 stays 4.
            loadMode.parallelCount = Math.max(1, jsonObject.optInt("parallel_count", 1));
        }
        return loadMode;
    }

    public Mode getMode() {
        return mode;
    }

    public Priority getPriority() {
        return priority;
    }

    public int getParallelCount() {
        return parallelCount;
    }

    public boolean isUseWaterfallCacheAdFirst() {
        return useWaterfallCacheAdFirst;
    }

    public void setUseWaterfallCacheAdFirst(boolean useWaterfallCacheAdFirst) {
        this.useWaterfallCacheAdFirst = useWaterfallCacheAdFirst;
    }

    public AutoLoadConfig getAutoLoadConfig() {
        return autoLoadConfig;
    }

    public void setAutoLoadConfig(AutoLoadConfig autoLoadConfig) {
        this.autoLoadConfig = autoLoadConfig;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof LoadMode)) {
            return false;
        }
        LoadMode other = (LoadMode) object;
        // autoLoadConfig takes no part in equality.
        return mode == other.mode && priority == other.priority && parallelCount == other.parallelCount
                && useWaterfallCacheAdFirst == other.useWaterfallCacheAdFirst;
    }

    @Override
    public int hashCode() {
        // Leaves out the cache flag that equals compares. This is still consistent, because
        // objects that are equal share every hashed field.
        return (mode.hashCode() * 31 + priority.hashCode()) * 31 + parallelCount;
    }

    @Override
    public String toString() {
        return "mode: " + mode + ", priority: " + priority + ", parallelCount: " + parallelCount
                + ", useWaterfallCacheAdFirst: " + useWaterfallCacheAdFirst;
    }
}

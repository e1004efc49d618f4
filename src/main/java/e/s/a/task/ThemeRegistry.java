/*
 * Lazily created singleton holding a SparseArray of style entries keyed by int, each with a
 * default and a current style resource, plus an initialized flag that starts false.
 */
package e.s.a.task;

import android.util.SparseArray;

import androidx.annotation.StyleRes;

import java.util.ArrayList;

public class ThemeRegistry {

    public static class StyleEntry {
        @StyleRes
        public int defaultStyleRes;
        @StyleRes
        public int styleRes;
    }

    public static ThemeRegistry instance;
    /**
     * volatile, so a value written on one thread is seen on other threads without locking.
     */
    public volatile boolean initialized;
    public SparseArray<StyleEntry> entries;

    public ThemeRegistry() {
        new ArrayList<>();
        entries = new SparseArray<>();
        initialized = false;
    }

    public static ThemeRegistry getInstance() {
        if (instance == null) {
            synchronized (ThemeRegistry.class) {
                if (instance == null) {
                    instance = new ThemeRegistry();
                }
            }
        }
        return instance;
    }

}

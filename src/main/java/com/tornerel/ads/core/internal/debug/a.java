/*
 * Carries the two strings one debug row shows; both are set once in the constructor and are final
 * afterwards.
 */
package com.tornerel.ads.core.internal.debug;

/**
 * Items of the debug page's ad unit list.
 */
public class a {

    /**
     * One ad unit: its type name (a) and id (b).
     */
    public static class e {
        public final String a;
        public final String b;

        public e(String typeName, String adUnitId) {
            a = typeName;
            b = adUnitId;
        }
    }
}

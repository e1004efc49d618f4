/*
 * Holds the integer resource ID used to look up the app name string.
 */
package com.welvelix.featurereport;

public final class R$string {
    public static final int app_name = 2131820592;
}

/*
 * Holds one generated string resource identifier constant, app_name.
 */
package com.welvelix.common.log;

public final class R$string {
    public static final int app_name = 2131820592;
}

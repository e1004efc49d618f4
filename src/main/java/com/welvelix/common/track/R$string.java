/*
 * Holds a single generated resource id constant named app_name.
 */
package com.welvelix.common.track;

public final class R$string {
    public static final int app_name = 0x7f110030;
}

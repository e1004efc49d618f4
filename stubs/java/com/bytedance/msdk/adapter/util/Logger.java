package com.bytedance.msdk.adapter.util;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): its debug log switch. */
public class Logger {

    public static boolean sDebug;

    public static void openDebugMode() {
        sDebug = true;
    }
}

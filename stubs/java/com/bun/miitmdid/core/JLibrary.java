// Stand-in for the MSA device-identifier SDK's native library loader (com.bun.miitmdid, not
// served by any registry): it only keeps the context it was started with.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static Context context;

    public static void InitEntry(Context context) {
        JLibrary.context = context.getApplicationContext();
    }
}

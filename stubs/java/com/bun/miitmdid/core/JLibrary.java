// Stand-in for the closed MSA device-id SDK's JLibrary (com.bun.miitmdid): only the members the
// project calls. InitEntry records the context the SDK was started with.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static Context context;

    public static void InitEntry(Context ctx) {
        context = ctx.getApplicationContext();
    }
}

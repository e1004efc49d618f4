// Stand-in for the closed "modoo" WeChat/mini-game SDK (com.we.modoo, not served by any registry):
// init keeps the application context; nothing else is reachable without the SDK.
package com.we.modoo;

import android.content.Context;

public class ModooHelper {
    protected static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}

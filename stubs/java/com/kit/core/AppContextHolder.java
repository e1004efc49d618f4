// Stand-in for the closed anti-addiction kit's context holder (com.kit, renamed): only the member
// the project calls. It hands out the context set when the kit is started.
package com.kit.core;

import android.content.Context;

public class AppContextHolder {
    public static Context context;

    public static Context getContext() {
        return context;
    }
}

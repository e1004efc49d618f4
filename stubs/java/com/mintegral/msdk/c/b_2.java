// Stand-in for the closed Mintegral SDK's setting manager (com.mintegral.msdk.c, renamed): only the
// member the project calls. It keeps one setting per app id.
package com.mintegral.msdk.c;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    public final Map<String, a_2> settings = new HashMap<>();

    public a_2 b(String appId) {
        a_2 setting = settings.get(appId);
        if (setting == null) {
            setting = new a_2(appId);
            settings.put(appId, setting);
        }
        return setting;
    }
}

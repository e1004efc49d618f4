// Stand-in for the closed Pangle/GroMore mediation SDK's TTLogUtil (com.bytedance.msdk): only the
// members the project calls.
package com.bytedance.msdk.adapter.util;

public class TTLogUtil {
    /**
     * The SDK's log tag for a second-level module: the module name under the SDK's own tag.
     */
    public static String getTagSecondLevel(String tag) {
        return "TTMediationSDK_" + tag;
    }
}

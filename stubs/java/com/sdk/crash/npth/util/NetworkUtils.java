// Stand-in for the closed crash-report SDK's network kinds (npth, renamed com.sdk): only the values
// the project uses.
package com.sdk.crash.npth.util;

public class NetworkUtils {
    public enum NetworkType {
        NONE, MOBILE, MOBILE_2G, MOBILE_3G, MOBILE_4G, WIFI
    }
}

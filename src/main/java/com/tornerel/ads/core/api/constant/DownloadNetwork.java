/*
 * Int constants 1 to 4 for the download network setting, a list of all four in that order, and
 * getDesc turning a value into its name.
 */
package com.tornerel.ads.core.api.constant;

import java.util.Arrays;
import java.util.List;

/**
 * On which connections an ad's app download starts without asking the user.
 */
public class DownloadNetwork {
    public static final int ALL = 1;
    public static final int NONE = 2;
    public static final int MOBILE = 3;
    public static final int WIFI = 4;

    public static List<Integer> allNetworkList() {
        return Arrays.asList(ALL, NONE, MOBILE, WIFI);
    }

    public static String getDesc(int downloadNetwork) {
        switch (downloadNetwork) {
            case ALL:
                return "ALL";
            case NONE:
                return "NONE";
            case MOBILE:
                return "MOBILE";
            case WIFI:
                return "WIFI";
            default:
                // Any other value is shown with its number, for example 7 gives "Unknown(7)".
                return "Unknown(" + downloadNetwork + ")";
        }
    }
}

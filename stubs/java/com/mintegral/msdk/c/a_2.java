// Stand-in for the closed Mintegral SDK's per-app setting (com.mintegral.msdk.c, renamed): only
// what the project touches.
package com.mintegral.msdk.c;

public class a_2 {
    public final String appId;

    public a_2(String appId) {
        this.appId = appId;
    }
}

// Stand-in for the closed Mintegral SDK's controller (com.mintegral.msdk.base.controller, renamed):
// only the members the project calls. i() is the app id the SDK was started with.
package com.mintegral.msdk.base.controller;

public class a_2 {
    public static final a_2 instance = new a_2();
    public String appId;

    public static a_2 c() {
        return instance;
    }

    public String i() {
        return appId;
    }
}

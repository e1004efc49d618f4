package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ByteDance Pangle SDK (com.bytedance.sdk.openadsdk): the app's privacy switches;
 * by default the SDK may use everything and is given no device ids or location.
 */
public abstract class TTCustomController {

    public boolean isCanUseLocation() {
        return true;
    }

    public TTLocation getTTLocation() {
        return null;
    }

    public boolean alist() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getDevImei() {
        return null;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public String getDevOaid() {
        return null;
    }
}

package com.bytedance.msdk.api;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): the callbacks the adapters implement. */
public interface TTSettingConfigCallback {

    void configLoad();
}

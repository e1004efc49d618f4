package com.bytedance.msdk.api;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): the callbacks the adapters implement. */
public interface TTDislikeCallback {

    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();
}

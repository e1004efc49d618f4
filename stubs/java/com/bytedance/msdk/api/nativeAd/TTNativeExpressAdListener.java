package com.bytedance.msdk.api.nativeAd;

import android.view.View;

/** Stand-in for the ByteDance mediation SDK (com.bytedance.msdk): the callbacks the adapters implement. */
public interface TTNativeExpressAdListener extends TTNativeAdListener {

    void onRenderFail(View view, String msg, int code);

    void onRenderSuccess(View view, float width, float height);
}

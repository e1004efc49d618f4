package com.mintegral.msdk.out;

/** Stand-in for the Mintegral SDK (com.mintegral.msdk): the callbacks the adapters implement. */
public interface MTGSplashLoadListener {

    void onLoadSuccessed(int reqType);

    void onLoadFailed(String msg, int reqType);
}

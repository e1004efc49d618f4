/*
 * Mirrors an activity's lifecycle plus the back press; every callback receives the activity
 * concerned, and an implementer must provide all eight.
 */
package com.tornerel.ads.core.api.ad.lifecycle;

import android.app.Activity;

/**
 * Activity lifecycle events an ad adapter wants to hear.
 */
public interface LifecycleListener {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onBackPressed(Activity activity);
}

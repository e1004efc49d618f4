/*
 * Keeps a single shared instance whose init() stores the application context, with each call
 * replacing the last one.
 */
package com.tornerel.ads.core.libs.download;

import android.content.Context;

/**
 * Downloads of the apps that ads promote; holds the application context from init().
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private Context context;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }
}

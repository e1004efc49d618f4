/*
 * Glide's app-wide module. Its ClearCacheTask empties both of Glide's caches, each on the thread
 * that Glide requires: the disk cache on a background thread, then the memory cache back on the
 * main thread.
 */
package com.rennonix.aldazo.common.glide;

import android.content.Context;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module.
 */
public final class MainGlideModule extends AppGlideModule {

    /**
     * Empties Glide's disk cache off the main thread, then its memory cache on the main thread.
     */
    public static class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        public final Context context;

        public ClearCacheTask(Context context) {
            // Keeps only the application context, so a running task holds no activity.
            this.context = context.getApplicationContext();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Glide requires clearDiskCache to run off the main thread, and doInBackground
            // provides that.
            Glide.get(context).clearDiskCache();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // clearMemory must run on the main thread, so it waits for onPostExecute.
            Glide.get(context).clearMemory();
        }
    }
}

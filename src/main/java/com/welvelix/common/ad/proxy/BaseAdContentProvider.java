/*
 * Wraps a content provider built by the subclass so that it only comes to life when the ad vendor
 * is enabled. attachInfo makes this decision once and, if the vendor is enabled, creates the
 * original provider and attaches it. After that, delete, getType, insert, query and update each
 * forward to the shared originalProvider field through checkOriginalProvider, or return 0 or null
 * when it was never created.
 */
package com.welvelix.common.ad.proxy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.config.AdConfigHost;
import app.log.LogMessages;

public abstract class BaseAdContentProvider extends ContentProvider {

    private static final String TAG = "BaseAdContentProvider";

    /**
     * Stays null when the vendor is disabled, the context is null, or creation returns null; every
     * forwarding method depends on this.
     */
    public ContentProvider originalProvider;

    public abstract ContentProvider createOriginalProvider();

    /**
     * super.attachInfo invokes this before the original exists, so it only reports success; the
     * original gets its own onCreate through its own attachInfo.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Returns true when the caller must skip forwarding because the original is null; false means
     * forwarding may proceed.
     */
    public final boolean checkOriginalProvider(String logHint) {
        if (originalProvider == null) {
            Log.w(TAG, "OriginalContentProvider is null. Don't do " + logHint + ". AdVendor: null");
            return true;
        } else {
            Log.w(TAG, "OriginalContentProvider is not null. Do " + logHint + " AdVendor:null");
            return false;
        }
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        if (context == null) {
            Log.e(TAG, "Context is null. Not enabled. AdVendor: null");
            return;
        }
        if (!AdConfigHost.isVendorEnabled(context, null)) {
            LogMessages.logWarnTagged("AdVendor is not enabled. Don't do attachInfo. AdVendor: ", null, TAG);
            return;
        }
        Log.w(TAG, "Enabled. AdVendor:null");
        // Creates the original only once, so a repeated attachInfo reuses the existing one.
        if (originalProvider == null) {
            originalProvider = createOriginalProvider();
        }
        if (originalProvider != null) {
            originalProvider.attachInfo(context, info);
        } else {
            Log.e(TAG, "OriginalContentProvider is not created. Don't do attachInfo. AdVendor: null");
        }
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Reports zero rows affected when there is no original; update does the same.
        if (checkOriginalProvider("delete")) {
            return 0;
        }
        return originalProvider.delete(uri, selection, selectionArgs);
    }

    @Nullable
    @Override
    public String getType( @NonNull Uri uri) {
        if (checkOriginalProvider("getType")) {
            return null;
        }
        return originalProvider.getType(uri);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (checkOriginalProvider("insert")) {
            return null;
        }
        return originalProvider.insert(uri, values);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        if (checkOriginalProvider("query")) {
            return null;
        }
        return originalProvider.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (checkOriginalProvider("update")) {
            return 0;
        }
        return originalProvider.update(uri, values, selection, selectionArgs);
    }
}

package license.billing;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.core.ThinkLog;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the device's advertising ID on a worker thread. Any exception from the lookup is logged,
 * and an empty string is returned in its place.
 */
public final class GoogleAdIdUtils
{
    public static final ThinkLog logger = ThinkLog.forTag("GoogleAdIdUtils");

    /**
     * The advertising ID lookup blocks, so this must not run on the main thread.
     */
    @WorkerThread
    public static String getAdvertisingId(@NonNull Context context) {

        AdvertisingIdClient.Info idInfo = null;
        try {
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            logger.logThrowable(e);
        }
        // An empty string means the ID could not be read.
        return idInfo != null ? idInfo.getId() : "";
    }
}

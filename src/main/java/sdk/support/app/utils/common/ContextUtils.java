/*
 * A static field with no synchronization; it is null until something assigns it.
 */
package sdk.support.app.utils.common;

import android.content.Context;

/**
 * The application context the SDK support code keeps once the SDK starts.
 */
public class ContextUtils {
    public static Context appContext;
}

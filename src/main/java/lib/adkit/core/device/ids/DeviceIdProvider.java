/*
 * Single-method contract for the OAID lookup, implemented by DeviceIdHelper.
 */
package lib.adkit.core.device.ids;

import android.content.Context;

/**
 * Gives the device's advertising id (OAID) where the device has one.
 */
public interface DeviceIdProvider {
    String getOaid(Context context);
}

/*
 * Implements DeviceIdProvider. The OAID and Android id lookups are handed to app helpers; the IMEI
 * is read from TelephonyManager here. Each getter works on its own and may return null.
 */
package lib.adkit.core.device.ids;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.core.ThemeHelper;
import app.files.DeviceUtils;

/**
 * The device ids the ad SDK sends with its requests: OAID from the vendor id service, the
 * Android id, and the IMEI where the app may still read it (before Android 10, with the phone
 * permission); null where there is none.
 */
public class DeviceIdHelper implements DeviceIdProvider {

    @Override
    public String getOaid(Context context) {
        return ThemeHelper.getOaid(context);
    }

    public String getAndroidId(Context context) {
        return DeviceUtils.getAndroidId(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei(Context context) {
        // From Android 10 (Q) on, the app does not try at all. Below that, the runtime
        // READ_PHONE_STATE grant is checked first, and this check is what the MissingPermission
        // suppression relies on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null service means no telephony. Even with the service, the id returned may be null.
        return telephonyManager != null ? telephonyManager.getDeviceId() : null;
    }
}

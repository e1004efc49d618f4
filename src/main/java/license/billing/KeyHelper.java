/*
 * Passes through to ThemeHelper.getPublicKey; nothing is worked out or stored here.
 */
package license.billing;

import android.content.Context;

import app.core.ThemeHelper;

/**
 * The base64 public key of the app's Play licence, as the app hands it over (BillingCallback).
 * The key itself is kept out of the code.
 */
public class KeyHelper {
    public static String getBase64PublicKey(Context context) {
        return ThemeHelper.getPublicKey();
    }
}

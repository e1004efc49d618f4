/*
 * Static holders for the key and IV, read through the getters. They are public, so any code can
 * assign either field directly.
 */
package sdk.ads.core.util;

/**
 * Key and IV of the "aesgzip" request body encoding. Nothing in the app hands any over, so both
 * stay blank and an aesgzip body cannot be encrypted: such a request fails and its callback hears
 * the failure.
 */
public class CryptoKeys {
    public static String key = "";
    public static String iv = "";

    public static String getKey() {
        return key;
    }

    public static String getIv() {
        return iv;
    }
}

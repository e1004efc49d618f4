/*
 * createKey turns a text seed into a DES key, and decrypt uses that key on hex text. The hex is
 * turned into bytes, decrypted with the provider's default DES mode and padding, and read as
 * UTF-8. Both methods report failure by logging and returning null rather than throwing, so
 * callers must check for null.
 */
package app.sdk.common.security;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import app.core.ThinkLog;
import app.files.HexUtils;

/**
 * DES with a key made from a text seed; the cipher text is kept as hex. The license profile is
 * stored this way.
 */
public class CipherUtils {
    public static final ThinkLog log = ThinkLog.forTag("CipherUtils");

    public static final String defaultKey = ThinkLog.xorDecode("");

    /**
     * The first 8 bytes of the seed (padded with zeros when it is shorter) are the DES key; null
     * when no key can be made.
     */
    public static Key createKey(String seed) {
        if (seed == null) {
            return null;
        }
        byte[] keyBytes = new byte[8];
        byte[] seedBytes = seed.getBytes(StandardCharsets.UTF_8);
        // Only the seed's UTF-8 bytes count, not its characters. A 10-letter ASCII seed uses its
        // first 8 bytes, a 3-letter seed gets 5 zero bytes, and a seed whose eighth byte falls
        // inside a multi-byte character is cut in the middle of that character.
        System.arraycopy(seedBytes, 0, keyBytes, 0, Math.min(seedBytes.length, keyBytes.length));
        try {
            return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        } catch (Exception e) {
            log.errorWithException("createKey failed", e);
            return null;
        }
    }

    /**
     * Decrypts hex cipher text made with the seed's key; null when it does not decrypt.
     */
    public static String decrypt(String seed, String hexData) {
        // The key is rebuilt from the seed on every call, so a null seed and a null hex string
        // both return null before any cipher work.
        Key key = createKey(seed);
        if (key == null || hexData == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(HexUtils.hexStringToBytes(hexData)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            log.errorWithException("decrypt failed", e);
            return null;
        }
    }
}

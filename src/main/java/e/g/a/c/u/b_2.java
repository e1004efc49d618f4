/*
 * Two separate body encoders. U compresses UTF-8 text through HttpTask.gzip. X encrypts raw bytes
 * with AES in CBC mode and does its own padding, because the cipher is created with NoPadding.
 */
package e.g.a.c.u;

import net.jalvovia.HttpTask;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Body encodings of the ad SDK's requests: U gzips the UTF-8 text, X encrypts bytes with AES/CBC,
 * zero-padded to whole blocks as the ad config request does.
 */
public final class b_2 {

    /**
     * Null for empty text.
     */
    public static byte[] U(String text) {
        return new HttpTask().gzip(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Throws when the key or IV is not a valid AES key or block-sized IV.
     */
    public static byte[] X(byte[] data, String key, String iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        int blockSize = cipher.getBlockSize();
        // Rounds the length up to a whole block: 20 bytes with 16-byte blocks gives 32. The extra
        // bytes stay zero because a new Java array is zero-filled. A length already on a block
        // boundary gets no extra block.
        byte[] plaintext = new byte[(data.length + blockSize - 1) / blockSize * blockSize];
        System.arraycopy(data, 0, plaintext, 0, data.length);
        // Key and IV are the UTF-8 bytes of the strings, so the byte length counts, not the number
        // of characters: 16, 24 or 32 bytes for the key and 16 for the IV.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(plaintext);
    }
}

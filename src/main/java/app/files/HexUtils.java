/*
 * Converts between byte arrays and upper-case hexadecimal strings. toHex writes two characters per
 * byte, and hexStringToBytes reads them back pair by pair with hexCharToByte, which accepts either
 * case. Invalid digits throw NumberFormatException after the whole input is logged.
 */
package app.files;

import app.core.ThinkLog;
import app.log.LogMessages;

public class HexUtils {
    public static final ThinkLog logger = ThinkLog.forTag(ThinkLog.xorDecode(""));

    /**
     * Returns null for null input; for example the byte -1 becomes "FF".
     */
    public static String toHex(byte[] bytes) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        if (bytes == null) {
            return null;
        }

        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF keeps negative bytes from sign-extending, so -1 becomes 255 and
            // not -1.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Maps one hex digit, in either case, to its value 0 to 15; any other character throws
     * NumberFormatException.
     */
    public static byte hexCharToByte(char hex) {
        byte result = 0;
        if (hex >= '0' && hex <= '9') {
            result = (byte) (hex - '0');
        } else if (hex >= 'a' && hex <= 'f') {
            result = (byte) (hex - 'a' + 10);
        } else if (hex >= 'A' && hex <= 'F') {
            result = (byte) (hex - 'A' + 10);
        } else {
            throw new NumberFormatException(LogMessages.concatChar("Wrong hex number: ", hex));
        }
        return result;
    }

    public static byte[] hexStringToBytes(String hexStr) {
        // Integer division drops a trailing odd character, so "ABC" gives the single byte 0xAB; a
        // null string throws NullPointerException.
        byte[] rst = new byte[hexStr.length() / 2];
        for (int i = 0; i < rst.length; i++) {
            char ch1 = hexStr.charAt(i * 2);
            char ch2 = hexStr.charAt(i * 2 + 1);
            try {
                byte v1 = hexCharToByte(ch1);
                byte v2 = hexCharToByte(ch2);
                // High digit times 16 plus low digit, so "FF" gives 255, which is stored as the
                // byte -1.
                rst[i] = (byte) (v1 * 0x10 + v2);
            } catch (Exception e) {
                // The full input is logged before the exception is rethrown to the caller
                // unchanged.
                logger.warn("hexToByte str:" + hexStr);
                throw e;
            }
        }
        return rst;
    }
}

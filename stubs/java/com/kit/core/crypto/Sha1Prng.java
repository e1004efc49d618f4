// Stand-in for the SHA1PRNG state the anti-addiction kit carries (com.kit, renamed; the classic
// SHA1PRNG of Apache Harmony): the fields the project drives and the SHA-1 compression step.
// buffer holds 16 frame words, the expansion up to word 79, the byte count at 81 and the running
// hash at 82..86.
package com.kit.core.crypto;

public class Sha1Prng {
    public static final int[] END_FLAGS = {0x80000000, 0x800000, 0x8000, 0x80};
    public static final int[] RIGHT_SHIFTS = {0, 40, 48, 56};
    public static final int[] RIGHT_SHIFTS2 = {0, 8, 16, 24};
    public static final int[] LEFT_SHIFTS = {0, 24, 16, 8};
    public static final int[] MASKS = {0xFFFFFFFF, 0x00FFFFFF, 0x0000FFFF, 0x000000FF};

    public int[] buffer = new int[87];
    public int[] copies = new int[37];
    public byte[] nextBytes = new byte[20];
    public int nextByteIndex = 20;
    public long seedLength = 0;
    public long counter = 0;
    public int state = 0;

    public Sha1Prng() {
        buffer[82] = 0x67452301;
        buffer[83] = 0xEFCDAB89;
        buffer[84] = 0x98BADCFE;
        buffer[85] = 0x10325476;
        buffer[86] = 0xC3D2E1F0;
    }

    /**
     * One SHA-1 compression of the 16 words at w[0..15] into the hash at w[82..86].
     */
    public static void computeHash(int[] w) {
        int a = w[82], b = w[83], c = w[84], d = w[85], e = w[86];
        for (int t = 16; t < 80; t++) {
            int x = w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16];
            w[t] = (x << 1) | (x >>> 31);
        }
        for (int t = 0; t < 80; t++) {
            int f, k;
            if (t < 20) {
                f = (b & c) | (~b & d);
                k = 0x5A827999;
            } else if (t < 40) {
                f = b ^ c ^ d;
                k = 0x6ED9EBA1;
            } else if (t < 60) {
                f = (b & c) | (b & d) | (c & d);
                k = 0x8F1BBCDC;
            } else {
                f = b ^ c ^ d;
                k = 0xCA62C1D6;
            }
            int temp = ((a << 5) | (a >>> 27)) + f + e + k + w[t];
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }
        w[82] += a;
        w[83] += b;
        w[84] += c;
        w[85] += d;
        w[86] += e;
    }
}

package app.net.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bun.miitmdid.core.JLibrary;

import com.kit.core.AppContextHolder;
import com.kit.core.ConfigHolder;
import com.kit.core.crypto.Sha1Prng;
import org.hashids.Hashids;
import com.kit.core.model.DailyCounterRecord;
import com.sdk.crash.npth.NpthConstants;
import com.sdk.crash.npth.NpthUtils.SyncPrintWriter;
import com.sdk.crash.npth.NpthUtils.ThreadFilterConfig;
import com.sdk.crash.npth.dump.DumpRequestConfig;
import com.sdk.crash.npth.util.NetworkUtils.NetworkType;
import com.sdk.net.api.request.RequestInfo;
import com.sdk.net.core.MultiProcessStore;
import com.sdk.net.core.cache.ResponseCache.CacheEntry;
import com.sdk.net.core.http.ErrorLogger;
import com.sdk.net.core.http.NetworkResponse;
import com.sdk.net.core.log.DebugLogger;
import com.sdk.oaid.AsusAdapter;
import com.sdk.oaid.ConfigurableRomAdapter;
import com.sdk.oaid.CustomRomAdapter;
import com.sdk.oaid.DefaultRomAdapter;
import com.sdk.oaid.ExceptionLogger;
import com.sdk.oaid.HuaweiAdapter;
import com.sdk.oaid.MeizuAdapter;
import com.sdk.oaid.NubiaAdapter;
import com.sdk.oaid.OnePlusAdapter;
import com.sdk.oaid.RomAdapter;
import com.sdk.oaid.RomPropertyUtils;
import com.sdk.oaid.SamsungAdapter;
import com.sdk.oaid.VivoAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * Returns "wifi", a generation label or "mobile" for the active network. It returns null when
     * there is no active, available network or when its type is neither of the two handled ones,
     * so callers must treat null as offline or unknown.
     */
    public static String getNetworkTypeName(Context context) {
        String networkTypeName = null;
        NetworkInfo activeNetworkInfo = null;
        try {
            activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (SecurityException e) {
            ExceptionLogger.log(e);
        } catch (Throwable ignored) {
        }
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            int type = activeNetworkInfo.getType();
            if (1 == type) {
                return "wifi";
            }
            if (type == 0) {
                // Telephony network-type codes are grouped into generation buckets; any code not
                // listed falls through to "mobile".
                switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                    case 16:
                        return "2g";
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                    case 17:
                        return "3g";
                    case 13:
                    case 18:
                    case 19:
                        return "4g";
                    default:
                        return "mobile";
                }
            }
        }
        return networkTypeName;
    }

    /**
     * Logs only when the npth debug flag is on; logNpthInfo and logNpthError use the same gate.
     */
    public static void logNpthWarning(Throwable throwable) {
        if (NpthConstants.config.debugEnabled) {
            Log.w("npth", "NPTH Catch Error", throwable);
        }
    }

    /**
     * Exact, case-sensitive match, so "POST" is true and "post" is false; a null method throws
     * NullPointerException.
     */
    public static boolean hasRequestBody(String method) {
        return method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT");
    }

    /**
     * Joins all lines with their line terminators removed, so a two-line file "a\nb" comes back as
     * "ab". A null or empty path returns null, and a missing file surfaces as an IOException from
     * FileReader.
     */
    public static String readFileToString(String path) throws IOException {
        String content;
        if (TextUtils.isEmpty(path)) {
            content = null;
        } else {
            File file = new File(path);
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                }
            } catch (Throwable th) {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Throwable ignored) {
                    }
                }
                throw th;
            }
            try {
                reader.close();
            } catch (Throwable ignored) {
            }
            content = sb.toString();
        }
        return content;
    }

    /**
     * Sums file lengths recursively. A plain file, a missing path or an unreadable directory makes
     * listFiles() return null and so gives 0; passing a single file therefore returns 0, not its
     * length.
     */
    public static long getFolderSize(File file) {
        long totalSize = 0;
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            return 0;
        }
        for (File child : listFiles) {
            // For a subdirectory the File.length() value is replaced by the recursive total, since
            // a directory's own length says nothing about its contents.
            long length = child.length();
            if (child.isDirectory()) {
                length = getFolderSize(child);
            }
            totalSize += length;
        }
        return totalSize;
    }

    /**
     * Reads the JSON that saveDumpRequest writes. Any failure returns null instead of throwing,
     * including a null or missing path, an unreadable file or malformed JSON; encrypt defaults to
     * false when the key is absent.
     */
    public static DumpRequestConfig loadDumpConfig(String path) {
        try {
            JSONObject json = new JSONObject(readFileToString(path));
            DumpRequestConfig dumpRequestConfig = new DumpRequestConfig();
            dumpRequestConfig.url = json.optString("url");
            dumpRequestConfig.body = json.optJSONObject("body");
            json.optString("dump_file");
            dumpRequestConfig.encrypt = json.optBoolean("encrypt", false);
            return dumpRequestConfig;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Prefers getFilesDir() and falls back to a getDir lookup when that is null. If neither yields
     * a path, or either throws, it returns the literal "/sdcard/", so the result is never null.
     */
    @SuppressLint({"SdCardPath"})
    public static String getFilesDirPath(@NonNull Context context) {
        String path;
        try {
            if (context.getFilesDir() != null) {
                path = context.getFilesDir().getPath();
            } else {
                File dir = context.getDir("/data/data/" + context.getPackageName() + "/files/", 0);
                path = dir != null ? dir.getPath() : null;
            }
            if (path != null) {
                return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "/sdcard/";
    }

    /**
     * Accepts the body-carrying methods from hasRequestBody plus a few others; GET and HEAD are
     * not in the list and return false.
     */
    public static boolean isKnownHttpMethod(String method) {
        return hasRequestBody(method) || method.equals("OPTIONS") || method.equals("DELETE") || method.equals("PROPFIND") || method.equals("MKCOL") || method.equals("LOCK");
    }

    public static void checkArgument(boolean condition, @NonNull String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Returns the argument itself so the check can wrap an expression inline, e.g. field =
     * checkNotNull(arg, "arg").
     */
    @NonNull
    public static <T> T checkNotNull(@Nullable T value, @NonNull String message) {
        if (value != null) {
            return value;
        }
        throw new NullPointerException(message);
    }

    // Accepts a token whose decoded timestamp (seconds) lies no more than six hours in the past.
    public static boolean isWithinValidWindow(String token) {
        // The Hashids instance below is built with minimum length 6, so anything shorter is
        // rejected before decoding.
        if (token == null || token.length() < 6) {
            return false;
        }
        try {
            // The first decoded number is taken as the issue time in seconds; an empty decode
            // result throws on [0] and, like any decode failure, ends in false.
            long issuedAt = new Hashids("AntiAddictionKit", 6).decode(token)[0];
            long now = new Date().getTime() / 1000;
            // Future timestamps are rejected along with those older than 21600 seconds; e.g. a
            // token issued 3600 s ago passes and one issued 21601 s ago fails.
            if (now < issuedAt || now - issuedAt > 21600) {
                return false;
            }
        } catch (Exception ignored) {
            return false;
        }
        return true;
    }

    // Derives a 256-bit AES key by seeding a SHA1PRNG generator with the password and reading 32 bytes.
    public static Key createAesKey(String password) {
        byte[] seed = password.getBytes(StandardCharsets.US_ASCII);
        Sha1Prng sha1Prng = new Sha1Prng();
        if (seed == null) {
            throw new NullPointerException("seed == null");
        }
        // When the generator has already produced output (state 2), the hash state saved in copies
        // is put back into buffer[82..86] before more seed is mixed in.
        if (sha1Prng.state == 2) {
            System.arraycopy(sha1Prng.copies, 0, sha1Prng.buffer, 82, 5);
        }
        // State 1 means seeded but not yet finalised; the generation block below checks it to
        // decide whether to append the length fields.
        sha1Prng.state = 1;
        if (seed.length != 0) {
            int[] buffer = sha1Prng.buffer;
            int lastIndex = seed.length - 1;
            // buffer[81] holds how many seed bytes sit in the current 64-byte block, modulo 64,
            // and words 0..15 of buffer hold that block. wordIndex and byteInWord locate the next
            // free byte.
            int byteCount = buffer[81];
            int wordIndex = byteCount >> 2;
            int byteInWord = byteCount & 3;
            // The offset advances by the seed length and wraps at 64; a fresh 3-byte seed leaves
            // it at 3.
            buffer[81] = (byteCount + lastIndex + 1) & 0x3f;
            int pos = 0;
            fill:
            {
                // A partly filled word is finished first, byte by byte and big-endian, and the
                // block is hashed once all 16 words are full.
                if (byteInWord != 0) {
                    for (; pos <= lastIndex && byteInWord < 4; byteInWord++, pos++) {
                        buffer[wordIndex] |= (seed[pos] & 0xff) << ((3 - byteInWord) << 3);
                    }
                    if (byteInWord == 4 && ++wordIndex == 16) {
                        Sha1Prng.computeHash(buffer);
                        wordIndex = 0;
                    }
                    if (pos > lastIndex) {
                        break fill;
                    }
                }
                // Whole 4-byte groups are then packed big-endian, with a hash each time the
                // 16-word block fills; a 10-byte seed from offset 0 packs 2 words here and leaves
                // 2 bytes over.
                int wordCount = (lastIndex - pos + 1) >> 2;
                for (int w = 0; w < wordCount; w++) {
                    buffer[wordIndex] = ((seed[pos] & 0xff) << 24) | ((seed[pos + 1] & 0xff) << 16) | ((seed[pos + 2] & 0xff) << 8) | (seed[pos + 3] & 0xff);
                    pos += 4;
                    if (++wordIndex >= 16) {
                        Sha1Prng.computeHash(buffer);
                        wordIndex = 0;
                    }
                }
                // The 1 to 3 leftover bytes fill the high bytes of the next word. For "abc" from
                // offset 0, wordCount is 0 and buffer[0] becomes 'a'<<24 | 'b'<<16 | 'c'<<8.
                int remaining = lastIndex - pos + 1;
                if (remaining != 0) {
                    int word = (seed[pos] & 0xff) << 24;
                    if (remaining != 1) {
                        word |= (seed[pos + 1] & 0xff) << 16;
                        if (remaining != 2) {
                            word |= (seed[pos + 2] & 0xff) << 8;
                        }
                    }
                    buffer[wordIndex] = word;
                }
            }
            // seedLength counts every seed byte ever added and feeds the bit length appended
            // during finalisation.
            sha1Prng.seedLength += seed.length;
        }
        byte[] keyBytes = new byte[32];
        synchronized (sha1Prng) {
            // Gives the word where the counter is written each round, derived from the byte
            // offset: offset 0 gives 0 and offset 3 gives (3+7)>>2 = 2.
            int hashWordIndex = sha1Prng.buffer[81] == 0 ? 0 : (sha1Prng.buffer[81] + 7) >> 2;
            if (sha1Prng.state == 0) {
                throw new IllegalStateException("No seed supplied!");
            }
            // Finalisation runs only on the first output after seeding. It saves the current hash
            // state into copies[0..4], clears the words after the seed and writes the bit length.
            if (sha1Prng.state == 1) {
                System.arraycopy(sha1Prng.buffer, 82, sha1Prng.copies, 0, 5);
                int index = hashWordIndex + 3;
                while (index < 18) {
                    sha1Prng.buffer[index] = 0;
                    index++;
                }
                // The length covers the seed bits plus the 64-bit counter added each round; a
                // 3-byte seed gives 3*8+64 = 88.
                long bitLength = (sha1Prng.seedLength << 3) + 64;
                // Below 48 seed bytes the counter, end flag and length all fit in one block, so
                // the length goes in words 14 and 15. Otherwise it goes into copies[19..20], the
                // last two words of a second block held at copies[5..20].
                if (sha1Prng.buffer[81] < 48) {
                    sha1Prng.buffer[14] = (int) (bitLength >>> 32);
                    sha1Prng.buffer[15] = (int) (bitLength & -1);
                } else {
                    sha1Prng.copies[19] = (int) (bitLength >>> 32);
                    sha1Prng.copies[20] = (int) (bitLength & -1);
                }
                // Setting the index to 20 marks the 20-byte output buffer as used up, so all 32
                // key bytes come from fresh rounds.
                sha1Prng.nextByteIndex = 20;
            }
            sha1Prng.state = 2;
            // Leftover bytes from an earlier round are used first; right after finalisation none
            // are left.
            int available = 20 - sha1Prng.nextByteIndex;
            int toCopy = 32;
            if (available < 32) {
                toCopy = available;
            }
            int written = 0;
            if (toCopy > 0) {
                System.arraycopy(sha1Prng.nextBytes, sha1Prng.nextByteIndex, keyBytes, 0, toCopy);
                sha1Prng.nextByteIndex += toCopy;
                written = 0 + toCopy;
            }
            // Each round writes the counter and end flag after the seed, hashes the block and
            // yields 20 bytes. A 32-byte key therefore takes two rounds, giving 20 bytes and then
            // 12.
            if (written < 32) {
                // extraBytes is how many bytes of the last seed word are used. When it is 0 the
                // counter starts on a word boundary; otherwise the counter is split across three
                // words using the shift and mask tables.
                int extraBytes = sha1Prng.buffer[81] & 3;
                do {
                    if (extraBytes == 0) {
                        sha1Prng.buffer[hashWordIndex] = (int) (sha1Prng.counter >>> 32);
                        sha1Prng.buffer[hashWordIndex + 1] = (int) (sha1Prng.counter & -1);
                        sha1Prng.buffer[hashWordIndex + 2] = Sha1Prng.END_FLAGS[0];
                    } else {
                        sha1Prng.buffer[hashWordIndex] = sha1Prng.buffer[hashWordIndex] | ((int) ((sha1Prng.counter >>> Sha1Prng.RIGHT_SHIFTS[extraBytes]) & Sha1Prng.MASKS[extraBytes]));
                        sha1Prng.buffer[hashWordIndex + 1] = (int) ((sha1Prng.counter >>> Sha1Prng.RIGHT_SHIFTS2[extraBytes]) & -1);
                        sha1Prng.buffer[hashWordIndex + 2] = (int) ((sha1Prng.counter << Sha1Prng.LEFT_SHIFTS[extraBytes]) | Sha1Prng.END_FLAGS[extraBytes]);
                    }
                    // With more than 48 seed bytes in the block, words 16 and 17 run past the
                    // 16-word block, so they become the first words of the second block in copies.
                    if (sha1Prng.buffer[81] > 48) {
                        sha1Prng.copies[5] = sha1Prng.buffer[16];
                        sha1Prng.copies[6] = sha1Prng.buffer[17];
                    }
                    Sha1Prng.computeHash(sha1Prng.buffer);
                    // In the two-block case the first block is parked in copies[21..36] and the
                    // second block is hashed. The first block is then put back, so the next round
                    // starts from the same seed block.
                    if (sha1Prng.buffer[81] > 48) {
                        System.arraycopy(sha1Prng.buffer, 0, sha1Prng.copies, 21, 16);
                        System.arraycopy(sha1Prng.copies, 5, sha1Prng.buffer, 0, 16);
                        Sha1Prng.computeHash(sha1Prng.buffer);
                        System.arraycopy(sha1Prng.copies, 21, sha1Prng.buffer, 0, 16);
                    }
                    // Incrementing the counter makes each round hash a different block and so
                    // produce different bytes.
                    sha1Prng.counter++;
                    int stateIndex = 82;
                    int outIndex = 0;
                    // The five 32-bit state words at buffer[82..86] are written big-endian into
                    // the 20-byte output buffer.
                    for (int word = 0; word < 5; word++) {
                        int value = sha1Prng.buffer[stateIndex];
                        sha1Prng.nextBytes[outIndex] = (byte) (value >>> 24);
                        sha1Prng.nextBytes[outIndex + 1] = (byte) (value >>> 16);
                        sha1Prng.nextBytes[outIndex + 2] = (byte) (value >>> 8);
                        sha1Prng.nextBytes[outIndex + 3] = (byte) (value >>> 0);
                        stateIndex++;
                        outIndex += 4;
                    }
                    sha1Prng.nextByteIndex = 0;
                    // In the second round written is 20, so 12 bytes are missing; 12 bytes are
                    // copied and nextByteIndex ends at 12.
                    int missing = 32 - written;
                    toCopy = 20 < missing ? 20 : missing;
                    if (toCopy > 0) {
                        System.arraycopy(sha1Prng.nextBytes, 0, keyBytes, written, toCopy);
                        written += toCopy;
                        sha1Prng.nextByteIndex += toCopy;
                    }
                } while (written < 32);
            }
        }
        return new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP. The float result is truncated, so 10 dp at density
     * 2.75 gives 27.5 and returns 27.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(1, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Removes at most one leading zero, and only from strings longer than one character: "08"
     * becomes "8", "007" becomes "07", while "0" and null are returned unchanged.
     */
    public static String stripLeadingZero(String value) {
        return (value == null || value.length() <= 1 || !value.startsWith("0")) ? value : value.substring(1);
    }

    /**
     * Counts full years from date to now; calendar fields 1, 2 and 5 are YEAR, MONTH and
     * DAY_OF_MONTH. A date in the future returns 0.
     */
    public static int getYearsBetween(Date date) {
        Calendar instance = Calendar.getInstance();
        if (instance.getTimeInMillis() - date.getTime() < 0) {
            return 0;
        }
        int currentYear = instance.get(1);
        int currentMonth = instance.get(2);
        int currentDay = instance.get(5);
        instance.setTime(date);
        int years = currentYear - instance.get(1);
        int monthDiff = currentMonth - instance.get(2);
        // One year is taken off when this year's anniversary has not come yet. For a birth on day
        // 11 of a month, checked on day 10 of that month 14 years later, the result is 13.
        return (monthDiff < 0 || (monthDiff == 0 && currentDay < instance.get(5))) ? years - 1 : years;
    }

    /**
     * Expects Base64 text such as encryptAes produces and uses the key createAesKey derives from
     * the same password; mode 2 is DECRYPT_MODE. Bad Base64, a wrong password or broken padding
     * surface as exceptions.
     */
    public static String decryptAes(String data, String password) throws Exception {
        Key key = createAesKey(password);
        byte[] bytes = data.getBytes();
        // "AES" is ECB, which takes no IV (Android's provider ignored the one given here; the JVM's
        // refuses it).
        Cipher instance = Cipher.getInstance("AES");
        instance.init(2, key);
        byte[] decrypted = instance.doFinal(Base64.decode(bytes, 0));
        return new String(decrypted);
    }

    /**
     * Mode 1 is ENCRYPT_MODE. The plaintext is encoded as UTF-8 and the ciphertext as Base64 with
     * the DEFAULT flag, which wraps long output, so the result can contain newlines.
     */
    public static String encryptAes(String data, String password) throws Exception {
        Key key = createAesKey(password);
        Cipher instance = Cipher.getInstance("AES");
        byte[] iv = new byte[instance.getBlockSize()];
        instance.init(1, key, new IvParameterSpec(iv));
        byte[] encoded = Base64.encode(instance.doFinal(data.getBytes(StandardCharsets.UTF_8)), 0);
        return new String(encoded);
    }

    /**
     * Asks each parser in turn and returns the first orientation other than -1. It returns -1 when
     * no parser recognises the data or the stream is null.
     */
    public static int getOrientation(@NonNull List<ImageHeaderParser> list, @Nullable InputStream inputStream, @NonNull ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // Streams that cannot be marked are wrapped in Glide's buffered stream so every parser can
        // be rewound to the same start.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // 5242880 bytes (5 MiB) is how far a parser may read while reset() can still return to the
        // mark.
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            int orientation;
            // The stream is rewound after every attempt and before any rethrow, so the caller
            // always gets it back at its starting position.
            try {
                orientation = imageHeaderParser.getOrientation(inputStream, arrayPool);
            } catch (Throwable th) {
                inputStream.reset();
                throw th;
            }
            if (orientation != -1) {
                inputStream.reset();
                return orientation;
            }
            inputStream.reset();
        }
        return -1;
    }

    /**
     * Expects "HH:mm" text, with hours in characters 0-1 and minutes from index 3 on; "08:30"
     * gives 8*3600 + 30*60 = 30600. Null or empty input gives 0, while shorter or non-numeric text
     * throws.
     */
    public static int parseTimeToSeconds(String time) {
        if (time == null || time.length() == 0) {
            return 0;
        }
        int hours = Integer.parseInt(stripLeadingZero(time.substring(0, 2)));
        return (Integer.parseInt(stripLeadingZero(time.substring(3))) * 60) + (hours * 60 * 60);
    }

    // Seconds until the configured daily window starts; 0 while the current time is inside it.
    public static int getSecondsToWindow() {
        // Reads the current local time as seconds since midnight by parsing the formatted
        // "HH:mm:ss" string.
        String format = new SimpleDateFormat("HH:mm:ss").format(Long.valueOf(new Date().getTime()));
        int hours = Integer.parseInt(stripLeadingZero(format.substring(0, 2)));
        int minutes = Integer.parseInt(stripLeadingZero(format.substring(3, 5)));
        int seconds = Integer.parseInt(stripLeadingZero(format.substring(6)));
        ConfigHolder.ConfigValues configValues = ConfigHolder.values;
        int startSecond = ConfigHolder.ConfigValues.timeWindow.startSecond;
        ConfigHolder.ConfigValues windowConfigValues = ConfigHolder.values;
        int endSecond = ConfigHolder.ConfigValues.timeWindow.endSecond;
        int now = (minutes * 60) + (hours * 60 * 60) + seconds;
        // start > end means the window crosses midnight. With start 79200 and end 7200, now 3600
        // is inside and gives 0, while now 72000 gives 79200-72000 = 7200.
        if (startSecond > endSecond) {
            if (now > startSecond || now < endSecond || now == startSecond || now == endSecond) {
                return 0;
            }
            return startSecond - now;
        } else if (now > startSecond && now < endSecond) {
            return 0;
        } else {
            if (now == startSecond || now == endSecond) {
                return 0;
            }
            if (now < startSecond) {
                return startSecond - now;
            }
            return 86400 - now + startSecond;
        }
    }

    /**
     * Uses the same probing loop as getOrientation, but for the image type; a null stream, or
     * UNKNOWN from every parser, gives UNKNOWN.
     */
    @NonNull
    public static ImageHeaderParser.ImageType getImageType(@NonNull List<ImageHeaderParser> list, @Nullable InputStream inputStream, @NonNull ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            ImageHeaderParser.ImageType type;
            try {
                type = imageHeaderParser.getType(inputStream);
            } catch (Throwable th) {
                inputStream.reset();
                throw th;
            }
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                inputStream.reset();
                return type;
            }
            inputStream.reset();
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * getIdentifier returns 0 when the app package has no id of that name; getLayoutIdentifier
     * does the same for layouts.
     */
    public static int getIdIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * Builds today as "month.day" without leading zeros, so "01:05" becomes "1.5", and looks it up
     * in the list. The date comes from the device clock and default time zone.
     */
    public static boolean isSpecialDate() {
        String format = new SimpleDateFormat("MM:dd").format(Long.valueOf(new Date().getTime()));
        String specialDates = "1.1,1.24,1.25,1.26,1.27,1.28,1.29,1.30,4.4,4.5,4.6,5.1,5.2,5.3,5.4,5.5,6.25,6.26,6.27,10.1,10.2,10.3,10.4,10.5,10.6,10.7,10.8";
        String today = Integer.parseInt(stripLeadingZero(format.substring(0, 2))) + "." + Integer.parseInt(stripLeadingZero(format.substring(3)));
        // Wrapping both sides in commas makes only whole entries match: ",1.2," is not found
        // inside ",1.24,".
        return ("," + specialDates + ",").contains("," + today + ",");
    }

    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    /**
     * Parses the HTTP date form "EEE, dd MMM yyyy HH:mm:ss zzz" in GMT with the US locale, so
     * English day and month names parse on any device. Returns epoch millis, or 0 after logging
     * for null or malformed input.
     */
    public static long parseHttpDate(String dateStr) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            return simpleDateFormat.parse(dateStr).getTime();
        } catch (Throwable th) {
            ErrorLogger.error(th, "Unable to parse dateStr: %s, falling back to 0", dateStr);
            return 0L;
        }
    }

    /**
     * Returns the first matching adapter in a fixed order, so earlier checks win; a manufacturer
     * containing "oppo" always gets the OnePlus wrapper around CustomRomAdapter. On API 28 and
     * below only the Huawei probe follows the shared checks, so other devices there get null,
     * which callers must handle.
     */
    public static RomAdapter createRomAdapter(Context context) {
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer) ? manufacturer.toLowerCase().contains("oppo") : false) {
            return new OnePlusAdapter(new CustomRomAdapter());
        }
        // CustomRomAdapter is chosen only when all three of its reflective source fields are set.
        if (CustomRomAdapter.sourceInstance != null && CustomRomAdapter.sourceClass != null && CustomRomAdapter.sourceMethod != null) {
            return new CustomRomAdapter();
        }
        if (ConfigurableRomAdapter.supportedFlag.getValue().booleanValue()) {
            return new ConfigurableRomAdapter(context);
        }
        if (RomPropertyUtils.getManufacturer().toUpperCase().contains("HUAWEI")) {
            return new HuaweiAdapter();
        }
        if ("OnePlus".equalsIgnoreCase(Build.MANUFACTURER)) {
            return new OnePlusAdapter();
        }
        String brand = Build.BRAND;
        if ((brand != null ? brand.toLowerCase(Locale.ENGLISH) : "").contains("meizu")) {
            return new MeizuAdapter();
        }
        // On API 29 and above more vendor checks run, ending in DefaultRomAdapter, so this branch
        // never returns null.
        if (Build.VERSION.SDK_INT > 28) {
            if ("samsung".equalsIgnoreCase(Build.BRAND) || "samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
                return new SamsungAdapter();
            }
            if (RomPropertyUtils.getManufacturer().toUpperCase().contains("NUBIA")) {
                return new NubiaAdapter();
            }
            String fingerprint = Build.FINGERPRINT;
            boolean hasVibeUi;
            // Build.FINGERPRINT is checked first. Only when it is empty is the incremental build
            // property read through getprop, and any failure or empty output counts as no match.
            if (!TextUtils.isEmpty(fingerprint)) {
                hasVibeUi = fingerprint.contains("VIBEUI_V2");
            } else {
                String incremental = "";
                BufferedReader bufferedReader = null;
                try {
                    Process process = Runtime.getRuntime().exec("getprop ro.build.version.incremental");
                    bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                    incremental = bufferedReader.readLine();
                    process.destroy();
                } catch (Throwable ignored) {
                }
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (IOException ignored) {
                }
                hasVibeUi = !TextUtils.isEmpty(incremental) && incremental.contains("VIBEUI_V2");
            }
            if (hasVibeUi) {
                return new VivoAdapter();
            }
            if (RomPropertyUtils.getManufacturer().toUpperCase().contains("ASUS")) {
                return new AsusAdapter();
            }
            return new DefaultRomAdapter();
        }
        // On API 28 and below, devices where the miui.os.Build class loads skip the Huawei probe.
        boolean isMiui = false;
        try {
            if (Class.forName("miui.os.Build").getName().length() > 0) {
                isMiui = true;
            }
        } catch (Exception ignored) {
        }
        if (!isMiui && HuaweiAdapter.isSupported(context)) {
            return new HuaweiAdapter();
        }
        return null;
    }

    public static int getLayoutIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /**
     * Turns response headers into a cache entry and returns null for no-cache or no-store, meaning
     * the response is not cached. softTtl marks when the entry needs refreshing and ttl when it
     * must no longer be served, both in epoch millis.
     */
    public static CacheEntry parseCacheHeaders(NetworkResponse networkResponse) {
        boolean hasCacheControl;
        long maxAge;
        boolean mustRevalidate;
        long staleWhileRevalidate;
        long softExpire;
        long finalExpire;
        long currentTimeMillis = System.currentTimeMillis();
        Map<String, String> headers = networkResponse.headers;
        String dateHeader = headers.get("Date");
        long serverDate = dateHeader != null ? parseHttpDate(dateHeader) : 0L;
        String cacheControl = headers.get("Cache-Control");
        if (cacheControl != null) {
            String[] directives = cacheControl.split(",", 0);
            boolean revalidate = false;
            long parsedMaxAge = 0;
            long parsedStale = 0;
            // Unparseable numbers keep the earlier value, which starts at 0; must-revalidate and
            // proxy-revalidate both remove the stale-serving period.
            for (String directive : directives) {
                String token = directive.trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                }
                if (token.startsWith("max-age=")) {
                    try {
                        parsedMaxAge = Long.parseLong(token.substring(8));
                    } catch (Exception ignored) {
                    }
                } else if (token.startsWith("stale-while-revalidate=")) {
                    try {
                        parsedStale = Long.parseLong(token.substring(23));
                    } catch (Exception ignored) {
                    }
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    revalidate = true;
                }
            }
            maxAge = parsedMaxAge;
            mustRevalidate = revalidate;
            staleWhileRevalidate = parsedStale;
            hasCacheControl = true;
        } else {
            hasCacheControl = false;
            maxAge = 0;
            mustRevalidate = false;
            staleWhileRevalidate = 0;
        }
        String expiresHeader = headers.get("Expires");
        long expires = expiresHeader != null ? parseHttpDate(expiresHeader) : 0L;
        String lastModifiedHeader = headers.get("Last-Modified");
        long lastModified = lastModifiedHeader != null ? parseHttpDate(lastModifiedHeader) : 0L;
        String etag = headers.get("ETag");
        // With Cache-Control, max-age=60 and stale-while-revalidate=30 give softTtl now+60000 and
        // ttl now+90000. Adding must-revalidate makes ttl equal softTtl.
        if (hasCacheControl) {
            softExpire = currentTimeMillis + (1000 * maxAge);
            if (mustRevalidate) {
                finalExpire = softExpire;
            } else {
                Long.signum(staleWhileRevalidate);
                finalExpire = softExpire + (staleWhileRevalidate * 1000);
            }
        } else if (serverDate <= 0 || expires < serverDate) {
            finalExpire = 0;
            softExpire = 0;
        } else {
            long expireTime = currentTimeMillis + (expires - serverDate);
            finalExpire = expireTime;
            softExpire = expireTime;
        }
        CacheEntry cacheEntry = new CacheEntry();
        cacheEntry.statusCode = networkResponse.statusCode;
        cacheEntry.data = networkResponse.data;
        cacheEntry.etag = etag;
        cacheEntry.softTtl = softExpire;
        cacheEntry.ttl = finalExpire;
        cacheEntry.serverDate = serverDate;
        cacheEntry.lastModified = lastModified;
        cacheEntry.responseHeaders = headers;
        cacheEntry.allResponseHeaders = networkResponse.allHeaders;
        return cacheEntry;
    }

    /**
     * Rolls the record over to a new day in place and returns the same object; records with
     * ageGroup 4 are returned untouched.
     */
    public static DailyCounterRecord resetDailyCounters(DailyCounterRecord dailyCounterRecord) {
        int ageGroup = dailyCounterRecord.ageGroup;
        if (ageGroup == 4) {
            return dailyCounterRecord;
        }
        long lastUpdateTime = dailyCounterRecord.lastUpdateTime;
        int dailyCounter = dailyCounterRecord.dailyCounter;
        int monthlyCounter = dailyCounterRecord.monthlyCounter;
        String birthday = dailyCounterRecord.birthday;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        String today = simpleDateFormat.format(date);
        String lastDay = simpleDateFormat.format(new Date(lastUpdateTime));
        // Runs only when the local yyyyMMdd day differs from the last update. The daily counter
        // goes to 0 except for ageGroup 0, which keeps it.
        if (!today.equals(lastDay)) {
            int newDailyCounter = dailyCounterRecord.ageGroup == 0 ? dailyCounter : 0;
            long time = date.getTime();
            // The monthly counter is cleared when the month digits, characters 4-5 of yyyyMMdd,
            // differ.
            if (!today.substring(4, 6).equals(lastDay.substring(4, 6))) {
                monthlyCounter = 0;
            }
            try {
                // The birthday, also yyyyMMdd, recomputes ageGroup through getYearsBetween and
                // getDurationBucket; 12 full years gives bucket 2.
                if (birthday != null && birthday.length() > 4) {
                    Date birthDate = simpleDateFormat.parse(birthday);
                    if (birthDate != null) {
                        ageGroup = getDurationBucket(getYearsBetween(birthDate));
                    }
                }
                // The updates come after the parse inside the try, so a malformed birthday leaves
                // the whole record unchanged, lastUpdateTime included, and the rollover is tried
                // again on the next call.
                dailyCounterRecord.lastUpdateTime = time;
                dailyCounterRecord.dailyCounter = newDailyCounter;
                dailyCounterRecord.monthlyCounter = monthlyCounter;
                dailyCounterRecord.ageGroup = ageGroup;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dailyCounterRecord;
    }

    /**
     * Crash logs live in "CrashLogJava" under getFilesDirPath, so they end up in
     * "/sdcard/CrashLogJava" when no files directory can be resolved.
     */
    public static File getCrashLogDir(@NonNull Context context) {
        return new File(getFilesDirPath(context), "CrashLogJava");
    }

    /**
     * Classifies the network like getNetworkTypeName but never returns null. No usable network
     * gives "" and any failure gives "mobile"; only the listed codes map to "3g" or "4g", and all
     * others, including those getNetworkTypeName calls 2g, give "mobile".
     */
    public static String getNetworkLabel(Context context) {
        NetworkType networkType = NetworkType.NONE;
        NetworkType mobileType = NetworkType.MOBILE;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    int type = activeNetworkInfo.getType();
                    if (1 == type) {
                        networkType = NetworkType.WIFI;
                    } else if (type == 0) {
                        switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
                            case 3:
                            case 5:
                            case 6:
                            case 8:
                            case 9:
                            case 10:
                            case 12:
                            case 14:
                            case 15:
                                networkType = NetworkType.MOBILE_3G;
                                break;
                            case 13:
                                networkType = NetworkType.MOBILE_4G;
                                break;
                            default:
                                networkType = mobileType;
                                break;
                        }
                    } else {
                        networkType = mobileType;
                    }
                }
            }
        } catch (Throwable ignored) {
            networkType = mobileType;
        }
        try {
            switch (networkType) {
                case WIFI:
                    return "wifi";
                case MOBILE_2G:
                    return "2g";
                case MOBILE_3G:
                    return "3g";
                case MOBILE_4G:
                    return "4g";
                case MOBILE:
                    return "mobile";
                default:
                    return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Appends "?" and the query whenever the query is non-null, so an empty query leaves a
     * trailing "?".
     */
    public static String getFullUrl(RequestInfo requestInfo) {
        String url = requestInfo.getUrl();
        String query = requestInfo.getQuery();
        if (query != null) {
            return url + "?" + query;
        }
        return url;
    }

    /**
     * Writes url, body, dump_file and encrypt as JSON for loadDumpConfig to read back, overwriting
     * any earlier file. The path is returned even when the write failed, so the result alone does
     * not show success.
     */
    public static String saveDumpRequest(File dir, String fileName, String url, JSONObject body, boolean encrypt) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File dumpFile = new File(dir, fileName);
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            json.put("body", body);
            json.put("dump_file", "");
            json.put("encrypt", encrypt);
            writeFile(dumpFile, json.toString(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dumpFile.getAbsolutePath();
    }

    /**
     * Walks the throwable and up to 21 causes, which also bounds a cyclic chain, looking for a
     * StackOverflowError. If one is found, printFullStackTrace caps each trace at 256 frames;
     * otherwise the standard printStackTrace runs. Returns "" if printing throws.
     */
    @NonNull
    public static String stackTraceToString(@NonNull Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        try {
            Throwable current = throwable;
            int depth = 0;
            boolean hasStackOverflow = false;
            while (current != null) {
                if (current instanceof StackOverflowError) {
                    hasStackOverflow = true;
                    break;
                } else if (depth > 20) {
                    break;
                } else {
                    depth++;
                    current = current.getCause();
                }
            }
            if (hasStackOverflow) {
                printFullStackTrace(throwable, printWriter);
            } else {
                throwable.printStackTrace(printWriter);
            }
            return stringWriter.toString();
        } catch (Exception e) {
            return "";
        } finally {
            // Closing in finally releases the writer on the success, empty-string and exception
            // paths alike.
            printWriter.close();
        }
    }

    /**
     * Reads the charset parameter from Content-Type, so "text/html; charset=utf-8" gives "utf-8".
     * The key match is case-sensitive and the value is returned as written, quotes included; a
     * missing header or parameter gives defaultCharset.
     */
    public static String getCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";", 0);
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=", 0);
                if (pair.length == 2 && pair[0].equals("charset")) {
                    return pair[1];
                }
            }
            return defaultCharset;
        }
        return defaultCharset;
    }

    /**
     * Snapshots all threads as JSON with thread_all_count and thread_stacks, where the count
     * includes filtered threads. Threads matching a ThreadFilterConfig name exactly or by prefix
     * are left out, as is any thread whose name equals, starts with or ends with
     * ignoredThreadName. Any failure returns null.
     */
    @Nullable
    public static JSONObject getThreadStacksJson(String ignoredThreadName) {
        try {
            Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
            JSONObject result = new JSONObject();
            if (allStackTraces == null) {
                return null;
            }
            result.put("thread_all_count", allStackTraces.size());
            JSONArray threadStacks = new JSONArray();
            for (Map.Entry<Thread, StackTraceElement[]> entry : allStackTraces.entrySet()) {
                JSONObject threadJson = new JSONObject();
                Thread thread = entry.getKey();
                String name = thread.getName();
                Set<String> ignoredThreadNames = ThreadFilterConfig.ignoredThreadNames;
                boolean ignored = ignoredThreadNames.contains(name);
                if (!ignored) {
                    for (String prefix : ignoredThreadNames) {
                        if (!TextUtils.isEmpty(name) && name.startsWith(prefix)) {
                            ignored = true;
                            break;
                        }
                    }
                }
                if (!ignored && (ignoredThreadName == null || !ignoredThreadName.equals(name) && !name.startsWith(ignoredThreadName) && !name.endsWith(ignoredThreadName))) {
                    threadJson.put("thread_name", thread.getName() + "(" + thread.getId() + ")");
                    StackTraceElement[] stack = entry.getValue();
                    boolean hasStack;
                    if (stack != null) {
                        JSONArray stackJson = new JSONArray();
                        for (StackTraceElement element : stack) {
                            stackJson.put(element.getClassName() + "." + element.getMethodName() + "(" + element.getLineNumber() + ")");
                        }
                        threadJson.put("thread_stack", stackJson);
                        hasStack = stackJson.length() > 0;
                    } else {
                        hasStack = true;
                    }
                    // A thread whose stack array is empty is dropped, while a null stack still
                    // lists the thread without a thread_stack key.
                    if (hasStack) {
                        threadStacks.put(threadJson);
                    }
                }
            }
            result.put("thread_stacks", threadStacks);
            return result;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Initialises the library only while JLibrary.context is still null, so later calls after a
     * successful init do nothing.
     */
    public static void initMiitLibrary(Context context) {
        if (JLibrary.context == null) {
            JLibrary.InitEntry(context);
        }
    }

    /**
     * Only type 1 stores the config under "tnc_config"; any other type saves an empty map, and all
     * errors are swallowed.
     */
    public static void saveTncConfig(Context context, int type, String config) {
        try {
            HashMap<String, String> data = new LinkedHashMap<>();
            if (type == 1) {
                data.put("tnc_config", config);
            }
            DebugLogger.debug("MultiProcessFileUtils", "saveData = " + config);
            MultiProcessStore.getInstance().saveData(context, data);
        } catch (Exception ignored) {
        }
    }

    /**
     * Appends one line "<epoch millis> <tag> <message>" to crash_history in the files directory. A
     * null tag or message is written as "null", and write errors are only printed.
     */
    public static void appendCrashHistory(Context context, String tag, String message) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(System.currentTimeMillis());
            sb.append(" ").append(tag == null ? "null" : tag);
            sb.append(" ").append(message == null ? "null" : message);
            sb.append("\n");
            writeFile(new File(getFilesDirPath(context), "crash_history"), sb.toString(), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty content does nothing, so the file is not even created. Parent directories are made
     * first and bytes use the platform default charset; the stream is closed on both paths, and a
     * write error is rethrown after closing.
     */
    public static void writeFile(@NonNull File file, @NonNull String content, boolean append) throws IOException {
        if (!TextUtils.isEmpty(content)) {
            file.getParentFile().mkdirs();
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file, append);
                fileOutputStream.write(content.getBytes());
                fileOutputStream.flush();
            } catch (Throwable th) {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Throwable ignored) {
                    }
                }
                throw th;
            }
            try {
                fileOutputStream.close();
            } catch (Throwable ignored) {
            }
        }
    }

    public static void logNpthInfo(String message) {
        if (NpthConstants.config.debugEnabled) {
            Log.i("npth", message);
        }
    }

    public static void logNpthError(Throwable throwable) {
        if (NpthConstants.config.debugEnabled) {
            Log.e("npth", "NPTH Catch Error", throwable);
        }
    }

    /**
     * Prints one nested throwable the way printStackTrace lays out causes and suppressed
     * exceptions. Frames shared with the enclosing trace collapse into "... n more", and a
     * throwable already seen by identity is printed as a circular reference instead of recursing
     * forever.
     */
    public static void printThrowableChain(Throwable throwable, SyncPrintWriter syncPrintWriter, StackTraceElement[] enclosingTrace, String caption, String indent, Set<Throwable> visited) {
        if (visited.contains(throwable)) {
            syncPrintWriter.writer.println("\t[CIRCULAR REFERENCE:" + throwable + "]");
            return;
        }
        visited.add(throwable);
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        // Only the first 256 frames of each trace are printed and compared, so a 300-frame trace
        // prints 256 lines and then "... skip 44 lines".
        int shownFrames = Math.min(stackTrace.length, 256);
        int enclosingFrames = Math.min(enclosingTrace.length, 256);
        int last = shownFrames - 1;
        int enclosingLast = enclosingFrames - 1;
        int frame;
        // Skip the frames shared with the enclosing trace.
        for (frame = last; frame >= 0 && enclosingLast >= 0 && stackTrace[frame].equals(enclosingTrace[enclosingLast]); frame--, enclosingLast--) {
        }
        // If a cause has 10 frames whose last 4 equal the enclosing trace's last 4, frame stops at
        // 5, so frames 0..5 are printed and "... 4 more" follows.
        int commonFrames = last - frame;
        syncPrintWriter.writer.println(indent + caption + throwable);
        for (int i = 0; i <= frame; i++) {
            syncPrintWriter.writer.println(indent + "\tat " + stackTrace[i]);
        }
        if (shownFrames < stackTrace.length) {
            syncPrintWriter.writer.println("\t... skip " + (stackTrace.length - shownFrames) + " lines");
        }
        if (commonFrames != 0) {
            syncPrintWriter.writer.println(indent + "\t... " + commonFrames + " more");
        }
        // Suppressed exceptions are indented one more tab, while causes keep the current indent.
        for (Throwable suppressed : throwable.getSuppressed()) {
            printThrowableChain(suppressed, syncPrintWriter, stackTrace, "Suppressed: ", indent + "\t", visited);
        }
        Throwable cause = throwable.getCause();
        if (cause != null) {
            printThrowableChain(cause, syncPrintWriter, stackTrace, "Caused by: ", indent, visited);
        }
    }

    /**
     * Serves as the entry point for the capped printout. The identity set starts with the
     * throwable itself, so a cause pointing back to it is reported as circular. Printing holds the
     * writer's lock so output from other threads cannot interleave.
     */
    public static void printFullStackTrace(Throwable throwable, PrintWriter printWriter) {
        if (throwable != null) {
            SyncPrintWriter syncPrintWriter = new SyncPrintWriter(printWriter);
            Set<Throwable> visited = Collections.newSetFromMap(new IdentityHashMap<>());
            visited.add(throwable);
            synchronized (syncPrintWriter.writer) {
                syncPrintWriter.writer.println(throwable);
                StackTraceElement[] stackTrace = throwable.getStackTrace();
                int printed = 0;
                for (StackTraceElement stackTraceElement : stackTrace) {
                    // The limit is checked before printing, so up to 257 frames appear; a
                    // 300-frame trace prints 257 and then "... skip 43 lines".
                    if (printed > 256) {
                        syncPrintWriter.writer.println("\t... skip " + (stackTrace.length - printed) + " lines");
                        break;
                    }
                    syncPrintWriter.writer.println("\tat " + stackTraceElement);
                    printed++;
                }
                for (Throwable suppressed : throwable.getSuppressed()) {
                    printThrowableChain(suppressed, syncPrintWriter, stackTrace, "Suppressed: ", "\t", visited);
                }
                Throwable cause = throwable.getCause();
                if (cause != null) {
                    printThrowableChain(cause, syncPrintWriter, stackTrace, "Caused by: ", "", visited);
                }
            }
        }
    }

    /**
     * "mounted" is the value of Environment.MEDIA_MOUNTED, so a read-only mount does not count.
     */
    public static boolean isExternalStorageMounted() {
        return "mounted".equals(Environment.getExternalStorageState());
    }

    /**
     * Returns false both when the file does not exist and when deletion fails.
     */
    public static boolean deleteFile(File file) {
        return file.exists() && file.delete();
    }

    /**
     * With recursive false, or for a plain file, this behaves like deleteFile. For a directory the
     * children are removed depth-first and the directory last; the non-short-circuit & still tries
     * every deletion, and the result is false if any fails.
     */
    public static boolean deleteRecursively(@NonNull File file, boolean recursive) {
        boolean deleted;
        if (!recursive || file.isFile()) {
            return deleteFile(file);
        }
        boolean isDirectory = file.isDirectory();
        boolean result = true;
        if (isDirectory) {
            File[] listFiles = file.listFiles();
            boolean allDeleted = true;
            int i = 0;
            while (listFiles != null && i < listFiles.length) {
                if (listFiles[i].isFile()) {
                    deleted = deleteFile(listFiles[i]);
                } else {
                    deleted = deleteRecursively(listFiles[i], true);
                }
                allDeleted &= deleted;
                i++;
            }
            result = allDeleted & deleteFile(file);
        }
        return result;
    }

    /**
     * True if any network, not only the active one, is connected or connecting; any failure is
     * logged and gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (NetworkInfo networkInfo : allNetworkInfo) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED || networkInfo.getState() == NetworkInfo.State.CONNECTING) {
                        return true;
                    }
                }
            }
        } catch (Throwable th) {
            Log.e("ignored", th.toString());
        }
        return false;
    }

    /**
     * Works like deleteFile but takes a path; a null or empty path gives false.
     */
    public static boolean deleteFileByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists() || !file.delete()) {
            return false;
        }
        return true;
    }

    /**
     * Deletes every file directly inside the app's shared_prefs directory and ignores each delete
     * result.
     */
    public static void clearSharedPrefs() {
        Context context = AppContextHolder.getContext();
        File file = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        if (file.exists() && file.isDirectory()) {
            for (String name : file.list()) {
                new File(context.getApplicationInfo().dataDir + File.separator + "shared_prefs" + File.separator + name).delete();
            }
        }
    }

    /**
     * Unknown codes, including 0, give "" here, whereas getAdTypeName returns null for unknown
     * codes.
     */
    public static String getAdPlatformName(int platform) {
        return platform == 3 ? "gdt" : platform == 2 ? "admob" : platform == 1 ? "pangle" : platform == 4 ? "mintegral" : platform == 5 ? "unity" : platform == 6 ? "baidu" : platform == 7 ? "ks" : platform == 8 ? "sigmob" : "";
    }

    /**
     * Maps years to buckets: 0 gives 0, 1-7 give 1, 8-15 give 2, 16-17 give 3, and 18 or more give
     * 4. Negative input lands in bucket 1, and resetDailyCounters stores the result as ageGroup.
     */
    public static int getDurationBucket(int years) {
        if (years == 0) return 0;
        if (years < 8) return 1;
        if (years < 16) return 2;
        if (years < 18) return 3;
        return 4;
    }

    /**
     * Integer.MIN_VALUE on either side is rejected and the bounds are inclusive, so 512x384 passes
     * and 513x1 fails; other negative values pass.
     */
    public static boolean isValidImageSize(int width, int height) {
        return width != Integer.MIN_VALUE && height != Integer.MIN_VALUE && width <= 512 && height <= 384;
    }

    /**
     * Codes 3 and 4 both give "Splash", while 6 and any unlisted code give null.
     */
    public static String getAdTypeName(int type) {
        switch (type) {
            case 1: return "Banner";
            case 2: return "Interstitial";
            case 3:
            case 4: return "Splash";
            case 5: return "Native";
            case 7: return "RewardVideo";
            case 8: return "FullVideo";
            case 9: return "NativeDraw";
            default: return null;
        }
    }

    /**
     * Uses the same mapping as getAdTypeName, except that type 5 with style 1 returns the Native
     * label with an extra suffix.
     */
    public static String getAdTypeNameByStyle(int type, int style) {
        switch (type) {
            case 1: return "Banner";
            case 2: return "Interstitial";
            case 3:
            case 4: return "Splash";
            case 5: return style == 1 ? "Native-\u6a21\u677f\u6e32\u67d3" : "Native";
            case 7: return "RewardVideo";
            case 8: return "FullVideo";
            case 9: return "NativeDraw";
            default: return null;
        }
    }
}

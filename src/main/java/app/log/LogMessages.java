/*
 * Collects small static helpers that assemble log text, build small maps, style text views and
 * report failures to ad listeners and loggers. The class holds no fields and shares no state, so
 * the methods can be called in any order. Some helpers append to a StringBuilder the caller passes
 * in, and that builder keeps the added text after the call. Others return an open builder for the
 * caller to keep extending. The logging helpers differ mainly in which sink and level they use,
 * and most join their arguments in the order they are listed.
 */
package app.log;

import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.msdk.adapter.util.TTLogUtil;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzaza;
import com.mintegral.msdk.base.utils.g_2;
import com.mintegral.msdk.c.b_2;
import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.util.GDTLogger;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.umeng.commonsdk.debug.UMLogUtils;

import app.core.ThemeHelper;
import app.core.ThinkLog;
import ads.provider.AdProvider;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogMessages {
    /**
     * Appends a, b and c in turn to the caller's builder and returns its whole text, including
     * anything it held before; a builder holding "x" with "1", "2", "3" gives "x123".
     */
    public static String appendStrings(StringBuilder stringBuilder, String a, String b, String c) {
        stringBuilder.append(a);
        stringBuilder.append(b);
        stringBuilder.append(c);
        return stringBuilder.toString();
    }

    /**
     * Passes the result of the chained static lookup to the manager's b and returns that result
     * unchanged; a null manager throws NullPointerException.
     */
    public static com.mintegral.msdk.c.a_2 getMintegralConfig(b_2 manager) {
        return manager.b(com.mintegral.msdk.base.controller.a_2.c().i());
    }

    /**
     * The boolean is written as "true" or "false" before the suffix, and the returned text
     * includes anything the builder already held.
     */
    public static String appendBoolean(StringBuilder stringBuilder, boolean value, String suffix) {
        stringBuilder.append(value);
        stringBuilder.append(suffix);
        return stringBuilder.toString();
    }

    /**
     * initialCapacity only presizes the builder and never limits the length; (16, "count=", 3)
     * gives "count=3".
     */
    public static String formatIntPair(int initialCapacity, String label, int value) {
        StringBuilder stringBuilder = new StringBuilder(initialCapacity);
        stringBuilder.append(label);
        stringBuilder.append(value);
        return stringBuilder.toString();
    }

    /**
     * Returns the builder without calling toString so the caller can keep appending; the parts are
     * joined with no added spacing, so seperator must carry its own punctuation.
     */
    public static StringBuilder buildFourPart(int initialCapacity, String messagePart, String className, String seperator, String methodName) {
        StringBuilder stringBuilder = new StringBuilder(initialCapacity);
        stringBuilder.append(messagePart);
        stringBuilder.append(className);
        stringBuilder.append(seperator);
        stringBuilder.append(methodName);
        return stringBuilder;
    }

    /**
     * A null part is appended as the text "null".
     */
    public static StringBuilder startBuilder(String part) {
        return new StringBuilder().append(part);
    }

    /**
     * ("size ", 4, "px") gives a builder holding "size 4px".
     */
    public static StringBuilder buildWithInt(String part, int value, String suffix) {
        return new StringBuilder().append(part).append(value).append(suffix);
    }

    /**
     * ("[", 2, ",", 5, "]") gives "[2,5]".
     */
    public static StringBuilder buildWithTwoInts(String part, int first, String middle, int second, String suffix) {
        return new StringBuilder().append(part).append(first).append(middle).append(second).append(suffix);
    }

    public static StringBuilder buildWithLong(String part, long value, String suffix) {
        return new StringBuilder().append(part).append(value).append(suffix);
    }

    public static StringBuilder concatTwo(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * fallback is parsed into an Integer before the lookup, even when key is present, so a
     * non-numeric fallback such as "abc" throws NumberFormatException whatever json holds; with
     * fallback "5" and key missing, the result is 5.
     */
    public static int optIntOrParse(String fallback, JSONObject json, String key) {
        return json.optInt(key, new Integer(fallback));
    }

    public static StringBuilder concatThree(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    public static StringBuilder concatFive(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }

    /**
     * Finishes the current line into the shared buffer, then starts a new builder seeded with
     * initialValue; the old builder is left as it is. Builder "a=" with value 1, part ";" and
     * initialValue "b=" adds "a=1;" to buffer and returns a builder holding "b=".
     */
    public static StringBuilder flushToBuffer(StringBuilder builder, int value, String part, StringBuffer buffer, String initialValue) {
        builder.append(value);
        builder.append(part);
        buffer.append(builder.toString());
        return new StringBuilder().append(initialValue);
    }

    /**
     * Uses the same flush-and-restart pattern as the int variant, here with two string parts.
     */
    public static StringBuilder flushStringsToBuffer(StringBuilder builder, String a, String b, StringBuffer buffer, String initialValue) {
        builder.append(a);
        builder.append(b);
        buffer.append(builder.toString());
        return new StringBuilder().append(initialValue);
    }

    /**
     * Returns a raw, mutable HashMap, so callers get unchecked generic types.
     */
    public static HashMap singletonMap(String key, String value) {
        HashMap map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * If firstKey equals secondKey, the second put replaces the first, leaving one entry that
     * holds secondValue.
     */
    public static HashMap pairMap(String firstKey, String firstValue, String secondKey, String secondValue) {
        HashMap map = new HashMap<>();
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
        return map;
    }

    /**
     * Each single call on the returned map locks on the wrapper, but iterating over it still needs
     * a manual synchronized block on the map.
     */
    public static Map newSyncMap() {
        return Collections.synchronizedMap(new HashMap());
    }

    /**
     * message and details are joined with no separator and logged at warn level under tag.
     */
    public static void logWarn(int initialCapacity, String message, String details, String tag) {
        StringBuilder stringBuilder = new StringBuilder(initialCapacity);
        stringBuilder.append(message);
        stringBuilder.append(details);
        Log.w(tag, stringBuilder.toString());
    }

    /**
     * The line item's name is added to the caller's builder, which keeps it, and then the
     * builder's whole text is sent at debug level.
     */
    public static void appendItemName(ILineItem lineItem, StringBuilder stringBuilder, ThinkLog thinkLog) {
        stringBuilder.append(lineItem.getName());
        thinkLog.debug(stringBuilder.toString());
    }

    /**
     * The int is turned into text after firstPart, so ("retry ", 2) passes "retry 2" along with
     * tag.
     */
    public static void logMintegralInfo(String firstPart, int secondPart, String tag) {
        g_2.a(tag, firstPart + secondPart);
    }

    /**
     * Hands message and throwable to zzc first, then returns a new RemoteException that carries
     * neither; the caller must throw the returned object itself.
     */
    public static RemoteException buildRemoteException(String message, Throwable throwable) {
        zzaza.zzc(message, throwable);
        return new RemoteException();
    }

    /**
     * The int follows the message directly, e.g. ("code ", 3) logs "code 3".
     */
    public static void logDebug(String message, int value, String tag) {
        LogUtil.d(tag, message + value);
    }

    /**
     * value sits between message and details, with no spacing added.
     */
    public static void logDebugWithTag(String message, int value, String details, String tag) {
        LogUtil.d(tag, message + value + details);
    }

    /**
     * Logs at error level, with value placed between firstPart and secondPart.
     */
    public static void logError(String firstPart, int value, String secondPart, String thirdPart, String tag) {
        LogUtil.e(tag, firstPart + value + secondPart + thirdPart);
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException on other input, before the size is set; unit is a TypedValue
     * complex unit such as COMPLEX_UNIT_SP.
     */
    public static void styleText(String color, TextView textView, int unit, float size) {
        textView.setTextColor(Color.parseColor(color));
        textView.setTextSize(unit, size);
    }

    /**
     * The event is placed between prefix and suffix using its toString.
     */
    public static void logGdtEvent(String prefix, ADEvent adEvent, String suffix) {
        GDTLogger.e(new StringBuilder(prefix).append(adEvent).append(suffix).toString());
    }

    /**
     * A fresh internal error is built on each call, with message added through appendError, and
     * passed to the listener's load-failure callback.
     */
    public static void notifyLoadFailed(String message, AdListener adListener) {
        adListener.onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(message));
    }

    /**
     * Performs a linear remap: value 5, base 2, scale 3 and offset 1 give (5-2)*3+1 = 10.
     */
    public static float scaleOffset(float value, float base, float scale, float offset) {
        return (value - base) * scale + offset;
    }

    /**
     * Mirrors notifyLoadFailed, but reports to a feed listener.
     */
    public static void notifyFeedLoadFailed(String message, FeedAdListener feedAdListener) {
        feedAdListener.onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(message));
    }

    /**
     * Multiplies before dividing, so precision is kept until the truncating division: (7, 3, 2, 1)
     * gives 21/2 = 10, then 11. Large products wrap on int overflow.
     */
    public static int scaleInt(int value, int multiplier, int divisor, int offset) {
        return value * multiplier / divisor + offset;
    }

    /**
     * The provider is rendered with its toString after the message.
     */
    public static void logConcat(String message, AdProvider adProvider, ThinkLog thinkLog) {
        thinkLog.debug(message + adProvider);
    }

    /**
     * ("w=", 3, ",h=", 4) gives "w=3,h=4".
     */
    public static String buildMixed(int initialCapacity, String a, int b, String c, int d) {
        return new StringBuilder(initialCapacity).append(a).append(b).append(c).append(d).toString();
    }

    /**
     * The exception is joined as its toString (class name and message), so no stack trace reaches
     * the log.
     */
    public static void logException(String message, Exception exception, String tag) {
        Log.e(tag, message + exception);
    }

    /**
     * Joins only the two strings despite the name; initialCapacity just presizes the builder.
     */
    public static String buildThree(int initialCapacity, String a, String b) {
        return new StringBuilder(initialCapacity).append(a).append(b).toString();
    }

    /**
     * The joined text is forwarded to ThemeHelper.logDebug.
     */
    public static void logToDebugSink(String prefix, String suffix) {
        ThemeHelper.logDebug(prefix + suffix);
    }

    public static String buildFour(int initialCapacity, String a, String b, String c) {
        return new StringBuilder(initialCapacity).append(a).append(b).append(c).toString();
    }

    /**
     * Applies the same styling as styleText, then returns new layout params that are not attached
     * to the view; width and height may be pixel sizes or MATCH_PARENT/WRAP_CONTENT.
     */
    public static LinearLayout.LayoutParams styleTextWithParams(String color, TextView textView, int unit, float size, int width, int height) {
        textView.setTextColor(Color.parseColor(color));
        textView.setTextSize(unit, size);
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * Joins the four strings with no separator.
     */
    public static String buildFive(int initialCapacity, String a, String b, String c, String d) {
        return new StringBuilder(initialCapacity).append(a).append(b).append(c).append(d).toString();
    }

    public static void logInfoToSink(String prefix, String suffix, ThinkLog thinkLog) {
        thinkLog.debug(prefix + suffix);
    }

    /**
     * toHexString treats the int as unsigned and gives no leading zeros: 255 becomes "ff" and -1
     * becomes "ffffffff".
     */
    public static String appendHex(int value, StringBuilder stringBuilder) {
        stringBuilder.append(Integer.toHexString(value));
        return stringBuilder.toString();
    }

    public static void logErrorToSink(String prefix, String suffix, ThinkLog thinkLog) {
        thinkLog.error(prefix + suffix);
    }

    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder stringBuilder) {
        // The same label as RecyclerView's own (package-private) exceptionLabel()
        stringBuilder.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        // Each part is rendered with its toString, so a missing adapter or layout manager shows as
        // "null".
        return stringBuilder.toString();
    }

    public static void logWarnTagged(String message, String details, String tag) {
        Log.w(tag, message + details);
    }

    /**
     * ("a", 'b') gives "ab".
     */
    public static String concatChar(String prefix, char suffix) {
        return prefix + String.valueOf(suffix);
    }

    /**
     * The two parts are joined with no separator before being handed to a with tag.
     */
    public static void logMintegralDebug(String firstPart, String secondPart, String tag) {
        g_2.a(tag, firstPart + secondPart);
    }

    public static String concatInt(String base, int value) {
        return base + value;
    }

    /**
     * Matches logMintegralDebug but calls b instead of a.
     */
    public static void logMintegralError(String firstPart, String secondPart, String tag) {
        g_2.b(tag, firstPart + secondPart);
    }

    public static String concatIntBetween(String left, int value, String right) {
        return left + value + right;
    }

    /**
     * Matches logMintegralDebug but calls d instead of a.
     */
    public static void logMintegralWarn(String firstPart, String secondPart, String tag) {
        g_2.d(tag, firstPart + secondPart);
    }

    public static String concatLong(String message, long value) {
        return message + value;
    }

    public static void logDebugTagged(String firstPart, String secondPart, String tag) {
        LogUtil.d(tag, firstPart + secondPart);
    }

    /**
     * String.valueOf turns a null text into "null", which counts as length 4, so (null, 2) gives
     * 6.
     */
    public static int lengthPlus(String text, int offset) {
        return String.valueOf(text).length() + offset;
    }

    /**
     * tag goes through TTLogUtil.getTagSecondLevel before it is appended, and nothing is returned,
     * so the caller reads the builder afterward.
     */
    public static void appendTagSecondLevel(String tag, StringBuilder stringBuilder, String s) {
        stringBuilder.append(TTLogUtil.getTagSecondLevel(tag));
        stringBuilder.append(s);
    }

    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    /**
     * Like logException, only the throwable's toString is logged, with no stack trace.
     */
    public static void logThrowable(String message, Throwable throwable, String tag) {
        Log.e(tag, message + throwable);
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    /**
     * Calls d with the throwable's toString joined after message.
     */
    public static void logMintegralThrowable(String message, Throwable throwable, String tag) {
        g_2.d(tag, message + throwable);
    }

    public static String concatFile(String prefix, File file) {
        return prefix + file;
    }

    /**
     * Reads one strong binder from the parcel's current position and wraps it, then recycles the
     * parcel, so the caller must not use the parcel after this call.
     */
    public static IObjectWrapper readWrapper(Parcel parcel) {
        IObjectWrapper asInterface = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return asInterface;
    }

    public static String concatFileSuffix(String prefix, File file, String suffix) {
        return prefix + file + suffix;
    }

    public static void logDebugBool(String message, boolean value, String tag) {
        LogUtil.d(tag, message + value);
    }

    public static String concatStrings(String prefix, String suffix) {
        return prefix + suffix;
    }

    /**
     * Writes both ints as decimal text; the caller reads the result from its own builder.
     */
    public static void appendIntPair(StringBuilder stringBuilder, int first, String secondPart, int second, String thirdPart) {
        stringBuilder.append(first);
        stringBuilder.append(secondPart);
        stringBuilder.append(second);
        stringBuilder.append(thirdPart);
    }

    public static String concatThreeStrings(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * mid is appended as a character, not as its numeric code.
     */
    public static void appendCharPart(StringBuilder stringBuilder, String prefix, char mid, String suffix) {
        stringBuilder.append(prefix);
        stringBuilder.append(mid);
        stringBuilder.append(suffix);
    }

    public static String concatFourStrings(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    /**
     * Sends the builder's full text, including any earlier content, at debug level.
     */
    public static void appendAndSend(StringBuilder stringBuilder, String suffix, ThinkLog thinkLog) {
        stringBuilder.append(suffix);
        thinkLog.debug(stringBuilder.toString());
    }

    public static String concatFiveStrings(String first, String second, String third, String fourth, String fifth) {
        return first + second + third + fourth + fifth;
    }

    /**
     * Like appendAndSend, but the text goes to LogUtil.d under tag.
     */
    public static void appendAndLogDebug(StringBuilder stringBuilder, String suffix, String tag) {
        stringBuilder.append(suffix);
        LogUtil.d(tag, stringBuilder.toString());
    }

    /**
     * url is passed through UMLogUtils.makeUrl before it is appended.
     */
    public static String appendUrl(String url, StringBuilder stringBuilder) {
        stringBuilder.append(UMLogUtils.makeUrl(url));
        return stringBuilder.toString();
    }

    public static void appendThreeParts(StringBuilder stringBuilder, String a, String b, String c) {
        stringBuilder.append(a);
        stringBuilder.append(b);
        stringBuilder.append(c);
    }

    public static String appendIntAndText(StringBuilder stringBuilder, int value, String s) {
        stringBuilder.append(value);
        stringBuilder.append(s);
        return stringBuilder.toString();
    }

    public static void appendFourParts(StringBuilder stringBuilder, String a, String b, String c, String d) {
        stringBuilder.append(a);
        stringBuilder.append(b);
        stringBuilder.append(c);
        stringBuilder.append(d);
    }

    /**
     * "a" hashes to 97, so ("a", 3, 2) gives (97+3)*2 = 200; larger results wrap silently.
     */
    public static int hashScaled(String text, int offset, int factor) {
        return (text.hashCode() + offset) * factor;
    }

    /**
     * A throwable with no message appends "null".
     */
    public static void logThrowableMessage(Throwable throwable, StringBuilder stringBuilder, String tag) {
        stringBuilder.append(throwable.getMessage());
        g_2.a(tag, stringBuilder.toString());
    }

    /**
     * Both chars are appended as characters: ("x", '1', '2') gives "x12".
     */
    public static String appendCharsAndText(StringBuilder stringBuilder, String s, char c, char d) {
        stringBuilder.append(s);
        stringBuilder.append(c);
        stringBuilder.append(d);
        return stringBuilder.toString();
    }

    /**
     * Also returns true for directories, and a relative path is resolved against the process
     * working directory.
     */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static String appendTwo(StringBuilder stringBuilder, String a, String b) {
        stringBuilder.append(a);
        stringBuilder.append(b);
        return stringBuilder.toString();
    }

    /**
     * Logs first in every case, then returns true when value is null or has length zero.
     */
    public static boolean logAndCheckEmpty(String message, String details, String tag, String value) {
        g_2.a(tag, message + details);
        return TextUtils.isEmpty(value);
    }
}

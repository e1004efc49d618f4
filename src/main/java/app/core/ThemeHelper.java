/*
 * Static helpers shared across the app: logging to the "Embed" tag, locale overrides for contexts
 * and resources, a private SharedPreferences store, app-store launching, subscription-period text,
 * RSA signature checks, and assorted view, dialog and ad-placement utilities. Shared state lives
 * in public static fields. appLocale drives the locale helpers, and app must be assigned before
 * any preference or package-check helper runs. Once mainApp is non-null, isInitialized returns
 * true and the getters for the upgrade activity, region, public key and plan id start returning
 * values. getOuid is the exception: it checks the separate initialized flag instead. openMarket
 * builds URLs with buildMarketUrl and hands each one to tryStartActivity, falling back from a
 * market: URI to the https Play Store URL before showing a toast.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.license.R;

import app.lib.core.ads.placement.NativeAdPlacement2;
import app.lib.core.ads.placement.NativeAdPlacement3;
import app.lib.core.ads.placement.NativeAdPlacement4;
import app.lib.core.ads.placement.NativeAdPlacement5;
import app.lib.core.ads.placement.NativeAdPlacement6;
import app.lib.core.ads.placement.NativeAdPlacement7;
import app.lib.core.ads.placement.NativeAdPlacement8;
import app.lib.core.ads.placement.NativeBannerPlacement1;
import app.lib.core.ads.placement.NativeBannerPlacement2;
import app.lib.core.ads.placement.NativeBannerPlacement3;
import app.lib.core.ads.placement.PromotionNativeAdPlacement;
import app.lib.core.ads.placement.ViewAdPlacement;
import app.store.StoreType;
import app.files.DeviceUtils;
import app.zip.rom.EmuiRomInfo;
import app.remoteconfig.DefaultRemoteConfigController;
import app.remoteconfig.JsonObjectReader;
import app.remoteconfig.KeyParts;
import license.billing.BillingCallback;
import e.s.d.b.model.Duration;

import deviceid.vendors.heytap.openid.client.OpenIdSdk;
import deviceid.vendors.vivo.identifier.client.OaidHelper;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;
import java.util.Map;


public class ThemeHelper {
    public static void logDebug(String msg) {
        // Priorities 2 to 6 are Log.VERBOSE, DEBUG, INFO, WARN and ERROR. forceLog bypasses the
        // isLoggable check for all these helpers.
        if (ThemeHelper.forceLog || Log.isLoggable("Embed", 3)) {
            Log.d("Embed", msg);
        }
    }

    public static void logError(String msg) {
        if (ThemeHelper.forceLog || Log.isLoggable("Embed", 6)) {
            Log.e("Embed", msg);
        }
    }

    public static void logInfo(String msg) {
        if (ThemeHelper.forceLog || Log.isLoggable("Embed", 4)) {
            Log.i("Embed", msg);
        }
    }

    public static void logWarn(String msg) {
        if (ThemeHelper.forceLog || Log.isLoggable("Embed", 5)) {
            Log.w("Embed", msg);
        }
    }

    public static void logVerbose(String msg) {
        if (ThemeHelper.forceLog || Log.isLoggable("Embed", 2)) {
            Log.v("Embed", msg);
        }
    }

    /**
     * Read on every log call, so setting it to true makes all five helpers above write
     * immediately, whatever the tag's loggable level.
     */
    public static boolean forceLog = false;

    public static boolean debugMode = false;
    /**
     * Null means no override: applyLocale and createLocalizedContext do nothing, and getLocale
     * falls back to the JVM default.
     */
    public static Locale appLocale = null;
    /**
     * Only getOuid reads this flag. isInitialized tests mainApp instead, so setting mainApp does
     * not satisfy getOuid, and setting this flag does not satisfy the mainApp getters.
     */
    public static boolean initialized = false;
    @SuppressLint({"StaticFieldLeak"})
    public static Application app = null;
    public static Handler mainHandler = null;
    /**
     * Supplies the upgrade activity class, region, public key and plan id. Its non-null state is
     * what isInitialized reports.
     */
    public static BillingCallback mainApp = null;

    public static Class<? extends FragmentActivity> getUpgradeActivityClass() {
        // Returns null rather than throwing while mainApp is unset. The same guard is used by
        // getAccountId, getPublicKey and getPlanId.
        if (!isInitialized()) return null;
        return mainApp.getUpgradeActivityClass();
    }

    public static void applyLocale(Context context) {
        // With no override, the resources keep whatever locale the system chose.
        if (appLocale == null) return;

        Locale currentLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            currentLocale = context.getResources().getConfiguration().locale;
        }

        String cLang = currentLocale.getLanguage();
        String cCountry = currentLocale.getCountry();
        // Only language and country are compared, so two locales that differ only in variant or
        // script count as the same, and nothing is updated.
        boolean isSameLocale = (cLang.equals(appLocale.getLanguage()) && cCountry.equals(appLocale.getCountry()));
        if (isSameLocale) return;

        Resources resources = context.getResources();
        // This Configuration object is the one the Resources hold, so the setLocale calls below
        // change it in place before updateConfiguration applies it.
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(appLocale);
            LocaleList localeList = new LocaleList(appLocale);
            configuration.setLocales(localeList);
            // The context returned here is not kept. The override reaches the caller through the
            // updateConfiguration call on the existing Resources.
            context.createConfigurationContext(configuration);
            resources.updateConfiguration(configuration, displayMetrics);
        } else {
            configuration.setLocale(appLocale);
            resources.updateConfiguration(configuration, displayMetrics);
        }
    }

    public static Context createLocalizedContext(Context context) {
        // Returns the caller's context unchanged when there is no override.
        if (appLocale == null) return context;

        Context localizedContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(appLocale);
            LocaleList localeList = new LocaleList(appLocale);
            configuration.setLocales(localeList);
            // The shared Resources are updated as well as the new context created, so lookups
            // through the original context also see appLocale.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());

            localizedContext = context.createConfigurationContext(configuration);
        }
        // Below API 24 nothing is changed, and the original context is returned as-is.
        return localizedContext;
    }

    public static String getOaid(Context context) {
        // Unlike getOuid, this does not check any initialization flag before delegating.
        return OaidHelper.from(context).getOaid();
    }

    public static String getOuid(Context context) {
        // Throws rather than returning null, so callers must have set the initialized flag first.
        if (!initialized) {
            throw new RuntimeException("SDK Need Init First!");
        } else {
            return OpenIdSdk.OpenIdHelper.getInstance().getOUID(context.getApplicationContext());
        }
    }

    public static int[] computeAspectSize(int widthSpec, int heightSpec, int ratioWidth, int ratioHeight) {
        // A non-positive ratio side would mean dividing by zero below, so the incoming specs are
        // returned untouched.
        if (ratioWidth <= 0 || ratioHeight <= 0) {
            return new int[]{widthSpec, heightSpec};
        }

        // Only the sizes are read. The incoming spec modes are ignored, and both results are
        // always EXACTLY.
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);

        // If neither dimension is known, there is nothing to derive the other from, so the
        // original specs pass through.
        if (width <= 0 && height <= 0) return new int[]{widthSpec, heightSpec};

        // Integer math, truncating. For example, width 300 at 16:9 gives 300*9/16 = 168. The
        // product width*ratioHeight is computed in int.
        int matchHeight = width * ratioHeight / ratioWidth;
        // Width drives the result when it is known and the derived height fits. With width 300,
        // height 100 and 16:9, 168 exceeds 100, so the height branch gives width 100*16/9 = 177.
        boolean matchWidth = (width > 0 && (height <= 0 || matchHeight <= height));
        if (matchWidth) {
            // Measure with width exactly
            height = matchHeight;
        } else {
            // Measure with height exactly
            width = height * ratioWidth / ratioHeight;
        }
        return new int[]{
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY),
        };
    }

    public static String getAccountId() {
        if (!isInitialized()) return null;
        // Returns the region string reported by mainApp, or null before mainApp is set.
        String s = ThemeHelper.mainApp.getRegion();
        return s;
    }

    public static void openMarket(Context context, String packageName, String host, String source, String campaign, boolean subscription) {
        // The market: scheme is tried first, since any installed store app may handle it. The
        // https Play Store URL is the fallback, because a browser can open it.
        String marketUri = ThemeHelper.buildMarketUrl(StoreType.Market, packageName, null, null, null);
        boolean success = ThemeHelper.tryStartActivity(context, marketUri, subscription);
        if (!success) {
            String googlePlayUri = ThemeHelper.buildMarketUrl(StoreType.GooglePlay, packageName, null, null, null);
            success = ThemeHelper.tryStartActivity(context, googlePlayUri, subscription);
        }
        // The toast is the only signal to the user that neither URL could be opened.
        if (!success) {
            Toast.makeText(context, context.getString(com.welvelix.common.ui.R.string.th_dialog_content_open_android_market_failed), Toast.LENGTH_LONG).show();
        }
    }

    public static boolean isInitialized() {
        // Reports mainApp only. The initialized flag is not consulted here.
        return mainApp != null;
    }

    public static final void reportError(String msg) {
        // Writes straight to System.err with an "SLF4J: " prefix, bypassing android.util.Log and
        // the forceLog gate.
        System.err.println("SLF4J: " + msg);
    }

    public static final void reportException(String msg, Throwable t) {
        // Prints the message, a fixed marker line, then the throwable's stack trace, which
        // printStackTrace also sends to System.err.
        System.err.println(msg);
        System.err.println("Reported exception:");
        t.printStackTrace();
    }

    public static String stripDashes(String key) {
        if (key == null) return null;

        String result = key;
        // The two-dash check must come first. Otherwise "--name" would match "-" and become
        // "-name". Only one prefix is removed, so "---x" becomes "-x".
        if (key.startsWith("--")) {
            result = key.substring(2, key.length());
        } else if (key.startsWith("-")) {
            result = key.substring(1, key.length());
        }

        return result;
    }

    public static String getPeriodText(Context context, Duration duration) {
        // Each unit picks a plural resource, using count both as the quantity and as the format
        // argument. For example, MONTH with count 3 selects the "other" form, filled with 3.
        // LIFETIME ignores count.
        switch (duration.unit) {
            case DAY:
                return context.getResources().getQuantityString(R.plurals.day_number, duration.count, duration.count);
            case WEEK:
                return context.getResources().getQuantityString(R.plurals.week_number, duration.count, duration.count);
            case MONTH:
                return context.getResources().getQuantityString(R.plurals.month_number, duration.count, duration.count);
            case YEAR:
                return context.getResources().getQuantityString(R.plurals.year_number, duration.count, duration.count);
            case LIFETIME:
                return context.getString(R.string.lifetime);
            default:
                return null;
        }
    }

    public static String appendPeriodText(Context context, Duration duration, String text) {
        // A null duration leaves the text as it is, so callers can pass prices without a period.
        if (duration == null) return text;

        switch (duration.unit) {
            case DAY:
                // For example, "$4.99" with WEEK and count 1 becomes "$4.99 / " followed by the
                // singular week string.
                return text + " / " + context.getResources().getQuantityString(R.plurals.day_number, duration.count, duration.count);
            case WEEK:
                return text + " / " + context.getResources().getQuantityString(R.plurals.week_number, duration.count, duration.count);
            case MONTH:
                return text + " / " + context.getResources().getQuantityString(R.plurals.month_number, duration.count, duration.count);
            case YEAR:
                return text + " / " + context.getResources().getQuantityString(R.plurals.year_number, duration.count, duration.count);
            case LIFETIME:
                // LIFETIME returns only the lifetime string, and the incoming text is not
                // included.
                return context.getString(R.string.lifetime);
        }
        return text;
    }

    public static String getPublicKey() {
        if (!isInitialized()) return null;
        return ThemeHelper.mainApp.getPublicKey();
    }

    public static String mapVersionCode(String oldVersion) {
        // A fixed one-to-one table from string keys "1" to "37" onto other codes. Keys are matched
        // exactly, so " 1" or "01" fall through to the default.
        switch (oldVersion) {
            case "1":
                return "9";
            case "2":
                return "2";
            case "3":
                return "4";
            case "4":
                return "10";
            case "5":
                return "3";
            case "6":
                return "8";
            case "7":
                return "0";
            case "8":
                return "6";
            case "9":
                return "22";
            case "10":
                return "18";
            case "11":
                return "17";
            case "12":
                return "11";
            case "13":
                return "1";
            case "14":
                return "31";
            case "15":
                return "32";
            case "16":
                return "26";
            case "17":
                return "12";
            case "18":
                return "19";
            case "19":
                return "20";
            case "20":
                return "33";
            case "21":
                return "34";
            case "22":
                return "35";
            case "23":
                return "24";
            case "24":
                return "30";
            case "25":
                return "25";
            case "26":
                return "28";
            case "27":
                return "29";
            case "28":
                return "27";
            case "29":
                return "36";
            case "30":
                return "38";
            case "31":
                return "39";
            case "32":
                return "40";
            case "33":
                return "44";
            case "34":
                return "45";
            case "35":
                return "46";
            case "36":
                return "47";
            case "37":
                return "48";
        }
        // Any key outside the table, including the empty string, maps to "37". A null key throws
        // from the string switch.
        return "37";
    }

    public static String mapLegacyCode(String from) {
        // Only "1", "2", "3", "4", "7" and "8" have entries. Everything else, including "5" and
        // "6", maps to "4" below.
        switch (from) {
            case "1":
                return "0";
            case "2":
                return "1";
            case "3":
                return "3";
            case "4":
                return "2";
            case "7":
                return "5";
            case "8":
                return "6";
        }
        return "4";
    }

    public static boolean verifySignature(String base64PublicKey, String signedData, String signature) throws IOException {
        // A missing or empty argument of any kind means "not verified", rather than an exception.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }

        PublicKey publicKey;
        try {
            // Flag 0 is Base64.DEFAULT. A string that is not valid Base64 makes decode throw
            // IllegalArgumentException, which is not caught here and reaches the caller.
            byte[] decodedKey = Base64.decode(base64PublicKey, 0);
            // The key must be an X.509 SubjectPublicKeyInfo-encoded RSA key. Any other encoding
            // ends in the IOException below.
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // RSA is part of the platform's standard algorithms, so its absence is treated as
            // unrecoverable rather than as a failed check.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            throw new IOException("Invalid key specification: " + e);
        }

        byte[] signatureBytes;
        try {
            // Unlike the key, an undecodable signature is simply a failed verification.
            signatureBytes = Base64.decode(signature, 0);
        } catch (IllegalArgumentException e) {
            return false;
        }

        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // The data is encoded with the platform default charset, so the signer must have
            // signed the same byte sequence.
            verifier.update(signedData.getBytes());
            return verifier.verify(signatureBytes);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException | SignatureException e) {
            // A key unusable for verification, or a malformed signature block, also yields false
            // rather than an exception.
            return false;
        }
    }

    public static Locale getLocale() {
        // Always non-null: the override if set, otherwise the default locale at the time of the
        // call.
        Locale appLang = appLocale;
        if (appLang == null) {
            appLang = Locale.getDefault();
        }
        return appLang;
    }

    public static Object getPreference(String key, Object defValue) {
        // All preference helpers share one private file, mode 0, opened through app.
        SharedPreferences sharedPreferences = ThemeHelper.app.getSharedPreferences("we.studio.embed", 0);
        // The type of defValue selects the typed getter. A stored value of a different type makes
        // that getter throw ClassCastException.
        if (defValue instanceof String) {
            return sharedPreferences.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return sharedPreferences.getInt(key, (int) defValue);
        } else if (defValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (boolean) defValue);
        } else if (defValue instanceof Float) {
            return sharedPreferences.getFloat(key, (float) defValue);
        } else if (defValue instanceof Long) {
            return sharedPreferences.getLong(key, (long) defValue);
        }

        // A null default, or one of any other type, returns null without reading the store.
        return null;
    }

    public static void putPreference(String key, Object value) {
        SharedPreferences sharedPreferences = ThemeHelper.app.getSharedPreferences("we.studio.embed", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value != null) {
            editor.putString(key, value.toString());
        }

        // apply writes asynchronously. A null value writes nothing, but an empty edit is still
        // applied.
        editor.apply();
    }

    public static boolean hasPreference(String key) {
        SharedPreferences sharedPreferences = ThemeHelper.app.getSharedPreferences("we.studio.embed", 0);
        // True for any stored type, which lets callers tell a missing key from one holding the
        // default value.
        return sharedPreferences.contains(key);
    }

    public static void removePreference(String key) {
        SharedPreferences sharedPreferences = ThemeHelper.app.getSharedPreferences("we.studio.embed", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    public static Map<String, ?> getAllPreferences() {
        SharedPreferences sharedPreferences = ThemeHelper.app.getSharedPreferences("we.studio.embed", 0);
        // Returns every key in the shared file with its boxed value.
        return sharedPreferences.getAll();
    }

    public static String getPlanId() {
        if (!isInitialized()) return null;
        // Null until mainApp is set, like the other mainApp getters.
        return ThemeHelper.mainApp.getPlanId();
    }

    public static boolean isSamsung() {
        // Checks the brand, not the manufacturer field, case-insensitively by substring, so any
        // brand string containing "samsung" matches.
        String manufacturer = Build.BRAND;
        return manufacturer.toLowerCase().contains("samsung");
    }

    public static boolean isSamsungLoolInstalled() {
        // Relies on app being set, not on a caller-supplied context.
        return DeviceUtils.isPackageInstalled(ThemeHelper.app, "com.samsung.android.lool");
    }

    public static boolean tryStartActivity(Context context, String uri, boolean subscription) {
        boolean result = false;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        String packageName = null;
        // Subscription links are pinned to the Play Store only when it is installed.
        // Non-subscription links are pinned to the Huawei store only on EMUI. Otherwise no package
        // is set.
        if (subscription) {
            if (DeviceUtils.isPackageInstalled(context, "com.android.vending")) {
                packageName = "com.android.vending";
            }
        } else {
            if (EmuiRomInfo.isEmui()) {
                packageName = "com.huawei.appmarket";
            }
        }

        // With a pinned package, failure is retried once without the pin. Unpinned intents get a
        // single attempt.
        if (packageName != null) {
            intent.setPackage(packageName);

            try {
                context.startActivity(intent);
                result = true;
            } catch (ActivityNotFoundException ex) {
                // Fall back to any app that can handle the link
                try {
                    // A fresh intent is built so it carries no package restriction.
                    Intent retryIntent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
                    if (!(context instanceof Activity)) {
                        retryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(retryIntent);
                    result = true;
                } catch (ActivityNotFoundException ex2) {
                }
            }
        } else {
            // Failure here just leaves result false, so the caller can try another URI.
            try {
                context.startActivity(intent);
                result = true;
            } catch (ActivityNotFoundException ex) {
            }
        }

        return result;
    }

    public static PorterDuff.Mode toPorterDuffMode(int value, PorterDuff.Mode defaultValue) {
        // Only these six integers are mapped. Any other value, including 0, returns the caller's
        // default.
        switch (value) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
        }
        return defaultValue;
    }

    @Nullable
    public static ViewAdPlacement createNativeAd(Context context, String adUnitId, String placementName) {
        // Null and empty names are rejected before the switch, because a null string in the switch
        // would throw.
        if (TextUtils.isEmpty(placementName)) return null;

        // Names are matched case-sensitively: the "Native_" prefix is mixed case and the banner
        // names are upper case. An unknown name returns null.
        switch (placementName) {
            case "Native_1":
                return new PromotionNativeAdPlacement(context, adUnitId);
            case "Native_2":
                return new NativeAdPlacement2(context, adUnitId);
            case "Native_3":
                return new NativeAdPlacement3(context, adUnitId);
            case "Native_4":
                return new NativeAdPlacement4(context, adUnitId);
            case "Native_5":
                return new NativeAdPlacement5(context, adUnitId);
            case "Native_6":
                return new NativeAdPlacement6(context, adUnitId);
            case "Native_7":
                return new NativeAdPlacement7(context, adUnitId);
            case "Native_8":
                return new NativeAdPlacement8(context, adUnitId);
            case "NATIVE_BANNER_1":
                return new NativeBannerPlacement1(context, adUnitId);
            case "NATIVE_BANNER_2":
                return new NativeBannerPlacement2(context, adUnitId);
            case "NATIVE_BANNER_3":
                return new NativeBannerPlacement3(context, adUnitId);
        }

        return null;
    }

    /**
     * 日报 config
     */
    public static JsonObjectReader getDailyReport() {
        // Reads the raw JSON object stored under the "com_DailyReport" remote-config key, passing
        // null as the default.
        JsonObjectReader value = DefaultRemoteConfigController.getInstance().getRawJSONObject(new KeyParts("com_DailyReport"), null);
        return value;
    }

    public static <T> T checkNotNull(T reference, String message) {
        // Returns the reference unchanged, so it can be used inline in assignments.
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    // Appends the object to the builder, expanding arrays; the map guards against self-referencing arrays
    public static void deepAppend(StringBuilder sb, Object o, Map<Object[], Object> seenMap) {
        // Null elements print as "null" at any depth, including inside object arrays.
        if (o == null) {
            sb.append("null");
            return;
        }
        // Non-arrays use toString. A toString that throws is logged to System.err, and a
        // placeholder is appended, so one bad element does not abort the rest.
        if (!o.getClass().isArray()) {
            try {
                sb.append(o.toString());
            } catch (Throwable t) {
                System.err.println("SLF4J: Failed toString() invocation on an object of type [" + o.getClass().getName() + "]");
                t.printStackTrace();
                sb.append("[FAILED toString()]");
            }
        } else if (o instanceof boolean[]) {
            boolean[] values = (boolean[]) o;
            sb.append('[');
            int length = values.length;
            for (int i = 0; i < length; i++) {
                sb.append(values[i]);
                if (i != length - 1) {
                    sb.append(", ");
                }
            }
            sb.append(']');
        } else if (o instanceof byte[]) {
            byte[] values = (byte[]) o;
            sb.append('[');
            int length = values.length;
            for (int i = 0; i < length; i++) {
                sb.append(values[i]);
                if (i != length - 1) {
                    sb.append(", ");
                }
            }
            sb.append(']');
        } else if (o instanceof char[]) {
            char[] values = (char[]) o;
            sb.append('[');
            int length = values.length;
            for (int i = 0; i < length; i++) {
                sb.append(values[i]);
                if (i != length - 1) {
                    sb.append(", ");
                }
            }
            sb.append(']');
        } else if (o instanceof short[]) {
            short[] values = (short[]) o;
            sb.append('[');
            int length = values.length;
            for (int i = 0; i < length; i++) {
                sb.append(values[i]);
                if (i != length - 1) {
                    sb.append(", ");
                }
            }
            sb.append(']');
        } else if (o instanceof int[]) {
            int[] values = (int[]) o;
            sb.append('[');
            int length = values.length;
            for (int i = 0; i < length; i++) {
                sb.append(values[i]);
                if (i != length - 1) {
                    sb.append(", ");
                }
            }
            sb.append(']');
        } else if (o instanceof long[]) {
            long[] values = (long[]) o;
            sb.append('[');
            int length = values.length;
            for (int i = 0; i < length; i++) {
                sb.append(values[i]);
                if (i != length - 1) {
                    sb.append(", ");
                }
            }
            sb.append(']');
        } else if (o instanceof float[]) {
            float[] values = (float[]) o;
            sb.append('[');
            int length = values.length;
            for (int i = 0; i < length; i++) {
                sb.append(values[i]);
                if (i != length - 1) {
                    sb.append(", ");
                }
            }
            sb.append(']');
        } else if (o instanceof double[]) {
            double[] values = (double[]) o;
            sb.append('[');
            int length = values.length;
            for (int i = 0; i < length; i++) {
                sb.append(values[i]);
                if (i != length - 1) {
                    sb.append(", ");
                }
            }
            sb.append(']');
        } else {
            Object[] values = (Object[]) o;
            sb.append('[');
            // Arrays use identity equality, so the map tracks this exact array instance. Meeting
            // it again while inside itself prints "..." instead of recursing. For example,
            // Object[] a = {1, a} gives "[1, [...]]".
            if (!seenMap.containsKey(values)) {
                seenMap.put(values, null);
                int length = values.length;
                for (int i = 0; i < length; i++) {
                    deepAppend(sb, values[i], seenMap);
                    if (i != length - 1) {
                        sb.append(", ");
                    }
                }
                // Removed after its elements are printed, so the same array appearing twice side
                // by side prints in full both times. Only self-nesting is shortened.
                seenMap.remove(values);
            } else {
                sb.append("...");
            }
            sb.append(']');
        }
    }

    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        // Only the "_data" column is requested, and only the first row is read.
        String column = "_data";
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Throws IllegalArgumentException if the provider's result has no such column.
                int index = cursor.getColumnIndexOrThrow(column);
                String result = cursor.getString(index);
                return result;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the query returns no cursor or no rows.
        return null;
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Truncates toward zero. For example, 10dp at density 2.75 gives 27px.
        int px = (int) (dp * scale);
        // Keeps a small non-zero size from vanishing. For example, 0.3dp at density 2.0 gives 0.6,
        // which truncates to 0 and is raised to 1.
        if (px == 0 && dp != 0f) px = 1;
        return px;
    }

    @ColorRes
    public static int resolveColorAttr(@NonNull Context context, @AttrRes int colorAttr, @ColorRes int defaultColorAttr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{colorAttr});
        // Returns a resource id, not a color value. The default is returned when the theme does
        // not define the attribute as a resource reference.
        int res = a.getResourceId(0, defaultColorAttr);
        // Recycled right after the single read, since TypedArrays are pooled by the framework.
        a.recycle();
        return res;
    }

    public static void dismissDialogByTag(FragmentActivity fragmentActivity, String tag) {
        // The cast assumes any fragment with this tag is a DialogFragment. Another fragment type
        // under the same tag throws ClassCastException here.
        DialogFragment dialogFragment = (DialogFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialogFragment == null) {
            return;
        }
        // ThinkDialogFragment dismisses through its own method, which takes the activity. Other
        // dialogs use plain dismiss.
        if (dialogFragment instanceof ThinkDialogFragment) {
            ((ThinkDialogFragment) dialogFragment).dismissSafely(fragmentActivity);
        } else {
            try {
                // Any exception from dismiss is swallowed, such as an IllegalStateException after
                // the activity has saved its state.
                dialogFragment.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public static void dismissDialogByTagSafe(FragmentActivity fragmentActivity, String tag) {
        // Returns quietly when no fragment has the tag. Otherwise it follows the same branching as
        // dismissDialogByTag.
        DialogFragment dialogFragment = (DialogFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialogFragment == null) {
            return;
        }
        if (dialogFragment instanceof ThinkDialogFragment) {
            ((ThinkDialogFragment) dialogFragment).dismissSafely(fragmentActivity);
        } else {
            try {
                dialogFragment.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public static String buildMarketUrl(StoreType storeType, String packageName, String source, String medium, String campaign) {
        return new StringBuilder().append(storeType == StoreType.GooglePlay ? "https://play.google.com/store/apps/details?id=" : "market://details?id=").append(packageName).append("&referrer=utm_source%3D").append(source).append("%26utm_medium%3D").append(medium).append("%26utm_campaign%3D").append(campaign).toString();
    }
}

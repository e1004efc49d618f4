/*
 * Static helpers that read device and app state from Android system services, the package manager,
 * resource configuration and the /proc file system. Each method works on its own, taking a Context
 * where it needs one, and callers may use them in any order. Only the process name is cached here,
 * in a static field; sScreenSizeType is a static slot that other classes fill in. Failures are
 * mostly logged through the shared logger and turned into null, false or a default value rather
 * than thrown.
 */
package app.files;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import app.core.ErrorReporter;
import app.core.ThemeHelper;
import app.core.ThinkLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class DeviceUtils {
    /**
     * Shared logger for every method here that logs a failure or a warning.
     */
    public static final ThinkLog logger = ThinkLog.forTag(ThinkLog.xorDecode(""));
    /**
     * Cache for getProcessName; it stays null until a lookup succeeds, so a failed lookup is
     * retried on the next call.
     */
    public static String processName = null;
    public static int counter = 0;
    /**
     * Screen size class cached by BaseActivity: 0 not read yet, 1 phone, 2 tablet.
     */
    public static int sScreenSizeType = 0;

    /**
     * Reads the secure setting keyed "android_id" through the content resolver and may return null
     * if the setting is absent.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    /**
     * Resolves the current process name once and reuses it on later calls. It tries the kernel
     * command line first and falls back to the ActivityManager's list of running processes.
     */
    public static String getProcessName(Context context) {
        if (processName != null) {
            return processName;
        }

        // try the /proc approach
        String procName = null;
        BufferedReader reader = null;
        try {
            // ISO-8859-1 maps each byte to exactly one char, so the raw command line bytes can be
            // copied one by one without multi-byte decoding.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + Process.myPid() + "/cmdline"), "iso-8859-1"));
            int ch;
            StringBuilder procNameBuilder = new StringBuilder();
            // The loop stops at the first NUL byte (read returns 0) or at end of stream (-1), so
            // only the first argument, the process name, is kept.
            while ((ch = reader.read()) > 0) {
                procNameBuilder.append((char)ch);
            }
            procName = procNameBuilder.toString();
        } catch (IOException e) {
            logger.logThrowable(e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                // Ignore this...
            }
        }

        // Also covers the case where the file was readable but empty, not only an IOException.
        if (TextUtils.isEmpty(procName)) {
            logger.warn("Fail to get process name by /proc/{pid}/cmdline, fallback to list all process mode!");

            // fall back to the list of running processes approach
            int pid = Process.myPid();
            // Matches our pid against each running app process; if none matches, procName stays
            // null and so does the cache.
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        if (process.pid == pid) {
                            procName = process.processName;
                            break;
                        }
                    }
                }
            }
        }
        processName = procName;

        return processName;
    }

    /**
     * Derives a width in dp from the current resource configuration and returns 0 when no
     * configuration is available.
     */
    public static float getSmallestWidthDp(Context context) {
        float screenDp = 0f;

        Configuration configuration = context.getResources().getConfiguration();
        if (configuration == null) {
            return screenDp;
        }
        // In landscape the smaller of the two screen dimensions is taken.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenDp = Math.min(configuration.screenWidthDp, configuration.screenHeightDp);
        } else {
            screenDp = configuration.screenHeightDp;
        }
        return screenDp;
    }

    /**
     * Uses a content URI from the FileProvider only on API levels above P; older versions get a
     * plain file URI.
     */
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return getFileUriWithProvider(context, file, true);
        } else {
            return getFileUriWithProvider(context, file, false);
        }
    }

    @Nullable
    public static Uri getFileUriWithProvider(Context context, File file, boolean useProvider) {
        // A null file gives null, so callers must handle a missing URI.
        if (file == null) {
            return null;
        }

        // Below API N a file URI is returned even when a provider was asked for.
        if (!useProvider || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }

        // The authority must match a FileProvider declared in the manifest under this exact name,
        // or getUriForFile throws IllegalArgumentException.
        String authority = context.getPackageName() + ".core.fileProvider";
        return FileProvider.getUriForFile(context, authority, file);
    }

    /**
     * Turns a byte count into a short string. Zero and values under 1024, negatives included, come
     * back as plain digits with no unit.
     */
    public static String formatFileSize(long size) {
        if (size == 0) {
            return "0";
        }

        if (size < 1024) {
            return size + "";
        }

        // The exponent is the floor of log base 1024; for 1536 bytes it is 1, and for 1572864
        // bytes it is 2.
        int i = (int) (Math.log(size) / Math.log(1024));

        String unitStr = "";
        // The exponent chooses a unit character at index i - 1, so exponent 1 takes the first
        // character.
        if (i > 0) {
            unitStr += "".charAt(i - 1);
        }

        // The value is scaled down by 1024^i (1536 becomes 1.5) and formatted with the app locale
        // from ThemeHelper.
        return String.format(ThemeHelper.getLocale(), "", size / Math.pow(1024, i), unitStr);
    }

    /**
     * Returns an upper-case country code from the telephony service when one is available,
     * otherwise from the default Locale.
     */
    public static String getCountryCode(Context context) {
        String countryCode = null;

        TelephonyManager manager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The network country code is read only when the SIM reports a non-empty country.
        if (manager != null && !TextUtils.isEmpty(manager.getSimCountryIso())) {
            countryCode = manager.getNetworkCountryIso();
            if (!TextUtils.isEmpty(countryCode)) {
                countryCode = countryCode.toUpperCase();
            }
        }

        // An empty or missing telephony result falls through to the default Locale's country,
        // which may itself be empty.
        if (!TextUtils.isEmpty(countryCode)) {
            return countryCode;
        }

        // 获取不到从 Locale 中读取
        return Locale.getDefault().getCountry().toUpperCase();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Point getScreenSize(Context context) {
        // Assumes WINDOW_SERVICE is present and reports the default display's size in pixels.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * A null context gives 0. Otherwise the system dimen is used when the platform defines it.
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }

        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            // Fallback of 25dp converted to pixels, for example 75px at a density of 3.0.
            int defaultHeightDp = 25;
            statusBarHeight = (int) (context.getResources().getDisplayMetrics().density * defaultHeightDp);
        }
        return statusBarHeight;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(String) through reflection. Any failure,
     * such as a missing class or method or an access error, is logged and gives null.
     */
    public static String getSystemProperty(String propName) {
        String value = null;
        try {
            Class<?> SystemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = SystemPropertiesClass.getMethod("get", new Class<?>[]{
                    String.class
            });
            Object object = method.invoke(null, new Object[]{
                    propName
            });
            value = (String) object;
        } catch (Exception e) {
            logger.logThrowable(e);
        }
        return value;
    }

    /**
     * Copies the version code and name of an installed package into a small holder and returns
     * null when the package is not installed.
     */
    public static PackageVersionInfo getPackageVersionInfo(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            PackageVersionInfo packageVersionInfo = new PackageVersionInfo();
            packageVersionInfo.versionCode = packageInfo.versionCode;
            packageVersionInfo.versionName = packageInfo.versionName;
            return packageVersionInfo;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged and reported to the caller as null, not thrown.
            logger.logThrowable(e);
            return null;
        }
    }

    /**
     * Treats a successful package lookup as installed and NameNotFoundException as not installed;
     * a null PackageManager also counts as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        if (pm == null) return false;
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ignore) { }
        return false;
    }

    /**
     * Compares the installer package name with the Play Store's package name, ignoring case. A
     * null installer gives false, and any exception is logged, sent to ErrorReporter and also
     * gives false.
     */
    public static boolean isInstalledFromPlayStore(Context context) {
        boolean isInstalledFromPlayStore = false;

        try {
            String myPackageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            String installerPackageName = packageManager.getInstallerPackageName(myPackageName);
            if ("com.android.vending".equalsIgnoreCase(installerPackageName)) {
                isInstalledFromPlayStore = true;
            }
        } catch (Exception e) {
            logger.logThrowable(e);
            ErrorReporter.getInstance().report(e);
        }

        return isInstalledFromPlayStore;
    }

    /**
     * True only when there is an active network and it reports itself available; a missing
     * ConnectivityManager gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            isAvailable = true;
        }

        return isAvailable;
    }

    public static boolean isActivityFinishing(Activity activity) {
        return activity.isFinishing();
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Reports whether the device is interactive; when no PowerManager is available it assumes the
     * screen is on.
     */
    public static boolean isScreenOn(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (manager == null) {
            logger.debug("PowerManager is null, return true as default");
            return true;
        }

        return manager.isInteractive();
    }

    public static void setStatusBarColor(Window window, int color) {
        window.setStatusBarColor(color);
    }

    /**
     * Silently does nothing when the device has no vibrator service.
     */
    public static void vibrate(Context context, int milliseconds) {
        Vibrator vb = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vb != null) {
            vb.vibrate(milliseconds);
        }
    }

    /**
     * Plain holder filled by getPackageVersionInfo.
     */
    public static class PackageVersionInfo {
        public int versionCode;
        public String versionName;
    }

}

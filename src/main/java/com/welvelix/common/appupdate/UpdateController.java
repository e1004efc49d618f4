/*
 * Decides what to do when a newer app version is advertised, and keeps the state of a downloaded
 * update APK. handleNewVersion first filters out versions that are not newer or were skipped. It
 * then either clears old download data and shows an update dialog (OpenUrl, DownloadForeground),
 * or reuses an existing download or starts a background one (DownloadBackground). The download
 * services call back into handleDownloadComplete, which installs a foreground download or stores a
 * background one in preferences for the next check. The static downloadingInBackground flag is
 * shared with those services so that only one background download starts at a time.
 */
package com.welvelix.common.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.core.PreferenceStorage;
import app.core.ThemeHelper;
import app.core.ThinkLog;
import app.files.DeviceUtils;
import app.files.FileUtils;
import app.log.LogMessages;
import app.main.AppInfo;
import app.remoteconfig.JsonArrayReader;
import app.remoteconfig.JsonObjectReader;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateController {

    public static final ThinkLog logger = ThinkLog.forTag(ThinkLog.xorDecode(""));

    /**
     * Created lazily by getInstance. updateHost must be set on it before the foreground service or
     * checkMinSkippableVersion is used, or both throw.
     */
    public static UpdateController instance;
    public UpdateHost updateHost;

    /**
     * Set before a background download starts and cleared on completion, cancel or error. It is
     * volatile because the services read and write it as well as this class.
     */
    public static volatile boolean downloadingInBackground = false;

    /**
     * Holds the downloaded-APK keys and SkippedLatestVersionCode.
     */
    public PreferenceStorage prefs = new PreferenceStorage("UpdateController");

    /**
     * Builds a path in the cache directory named after the URL's file name. If that name is taken,
     * it adds _1, _2 and so on before the extension until a free name is found: if app.apk exists
     * it tries app_1.apk, then app_2.apk.
     */
    public static String getDownloadFilePath(Context context, String url) {
        String fileName = FileUtils.fileNameFromUrl(url);
        File desiredFile = new File(getCacheDirPath(context) + File.separator + fileName);
        if (desiredFile.exists()) {
            // A file with the same name already exists, generate a new file name for download.
            String name = desiredFile.getName();
            Pattern matchPattern = Pattern.compile("");
            int i = 0;
            File newFile;
            do {
                ++i;
                String suffix;
                String baseName;
                int position = name.lastIndexOf(".");
                // Because position must be greater than 0, a name such as .apk, whose only dot is
                // at the start, stays whole as the base with no suffix.
                if (position > 0) {
                    suffix = name.substring(position);
                    baseName = name.substring(0, position);
                } else {
                    suffix = "";
                    baseName = name;
                }
                Matcher matchedPattern = matchPattern.matcher(baseName);
                if (matchedPattern.matches()) {
                    baseName = matchedPattern.group(1);
                }

                // The base and suffix are recomputed from the original name on each loop, so the
                // counter replaces the previous one rather than stacking.
                newFile = new File(desiredFile.getParent(), baseName + "_" + i + suffix);
            } while (newFile.exists());
            desiredFile = newFile;
        }
        return desiredFile.getAbsolutePath();
    }

    /**
     * Prefers the external cache, which is null when external storage is unavailable, and falls
     * back to the internal cache.
     */
    public static String getCacheDirPath(Context context) {
        String cacheDirPath;
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            cacheDirPath = cacheDir.getAbsolutePath();
        } else {
            cacheDir = context.getCacheDir();
            cacheDirPath = cacheDir.getAbsolutePath();
        }
        return cacheDirPath;
    }

    /**
     * Returns null rather than an empty array when the key holds no array; otherwise it returns
     * one entry per element, passing each to the reader's parser with an empty default.
     */
    public static String[] getJsonStringArray(JsonObjectReader jsonObject, String key) {
        JsonArrayReader jsonArray = jsonObject.getArray(key);
        if (jsonArray == null) {
            return null;
        }

        String[] stringArray = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); ++i) {
            String item = jsonArray.array.optString(i);
            stringArray[i] = jsonArray.reader.parser.getString(item, "");
        }
        return stringArray;
    }

    public interface UpdateHost {
    }

    /**
     * Update description passed between the controller, the dialogs and the download services as a
     * Parcelable extra.
     */
    public static class VersionInfo implements Parcelable {

        public long versionCode;
        public String versionName;
        public String[] descriptions;

        public UpdateMode updateMode;
        /**
         * Zero means there is no minimum, and isForceUpdate then never forces an update.
         */
        public long minSkippableVersionCode = 0;

        public String downloadUrl;
        public String downloadMd5;

        /**
         * handleNewVersion sets this to the background download target or to an already downloaded
         * APK; handleDownloadComplete reads it.
         */
        public String localApkPath;

        public String title;
        public String imageUrl;
        public String unskippableMode;
        public String frequencyMode;
        public long updateTime;
        public boolean enabled;
        /** The lowest app version code that may check for this update; not parcelled. */
        public long minAndroidVersionCode;
        /**
         * Not written to the parcel either, so it reads back as false.
         */
        public boolean backKeyExitEnabled;

        public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
            @Override
            public VersionInfo createFromParcel(Parcel in) {
                return new VersionInfo(in);
            }

            @Override
            public VersionInfo[] newArray(int size) {
                return new VersionInfo[size];
            }
        };

        /**
         * Reads fields in exactly the order writeToParcel writes them, so any change to one must
         * be mirrored in the other. An unknown mode name makes valueOf throw
         * IllegalArgumentException.
         */
        public VersionInfo(Parcel in) {
            versionCode = in.readLong();
            versionName = in.readString();
            descriptions = in.createStringArray();

            String updateModeString = in.readString();
            if (updateModeString != null) {
                updateMode = UpdateMode.valueOf(updateModeString);
            }

            minSkippableVersionCode = in.readLong();
            downloadUrl = in.readString();
            downloadMd5 = in.readString();
            localApkPath = in.readString();

            title = in.readString();
            imageUrl = in.readString();
            unskippableMode = in.readString();
            frequencyMode = in.readString();
            updateTime = in.readLong();
            enabled = in.readInt() == 1;
        }

        public VersionInfo() {
        }

        @Override
        public String toString() {
            return LogMessages.startBuilder("versionCode: ").append(versionCode)
                .append("\nversionName: ").append(versionName)
                .append("\ndescriptions: ").append(descriptions == null ? 0 : descriptions.length)
                .append("\nupdateMode: ").append(updateMode)
                .append("\nminSkippableVersionCode: ").append(minSkippableVersionCode)
                .append("\ndownloadUrl: ").append(downloadUrl)
                .append("\nimageUrl: ").append(imageUrl)
                .append("\ntitle: ").append(title)
                .append("\nunskippableMode: ").append(unskippableMode)
                .append("\nfrequencyMode: ").append(frequencyMode)
                .append("").append(downloadMd5).toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(versionCode);
            dest.writeString(versionName);
            dest.writeStringArray(descriptions);
            // The mode travels as its enum name, and a null mode stays null.
            dest.writeString(updateMode == null ? null:updateMode.name());
            dest.writeLong(minSkippableVersionCode);
            dest.writeString(downloadUrl);
            dest.writeString(downloadMd5);
            dest.writeString(localApkPath);
            dest.writeString(title);
            dest.writeString(imageUrl);
            dest.writeString(unskippableMode);
            dest.writeString(frequencyMode);
            dest.writeLong(updateTime);
            dest.writeInt(enabled ? 1:0);
        }
    }

    /**
     * Each key equals the constant's name.
     */
    public enum UpdateMode {
        OpenUrl("OpenUrl"), DownloadForeground("DownloadForeground"), DownloadBackground("DownloadBackground");
        public String key;
        UpdateMode(String key) {
            this.key = key;
        }
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls get a single
     * instance.
     */
    public static UpdateController getInstance() {
        if (instance == null) {
            synchronized (UpdateController.class) {
                if (instance == null) {
                    instance = new UpdateController();
                }
            }
        }
        return instance;
    }

    /**
     * Resets every downloaded-APK key and deletes the stored file. The delete result is ignored,
     * so a file that cannot be removed stays on disk but is no longer referenced.
     */
    public static void clearDownloadedApkInfo(Context context, PreferenceStorage prefs) {
        prefs.putLong(context, "DownloadedApkVersionCode", 0);
        prefs.putString(context, "DownloadedApkVersionName", null);
        prefs.putString(context, "DownloadedApkVersionDescription", null);
        prefs.putLong(context, "DownloadedApkMinSkippableVersionCode", 0);
        String oldFilePath = prefs.getString(context, "DownloadedApkFilePath", null);
        if (oldFilePath != null) {
            File oldFile = new File(oldFilePath);
            if (oldFile.exists()) {
                oldFile.delete();
            }
        }
        prefs.putString(context, "DownloadedApkFilePath", null);
    }

    /**
     * A FragmentActivity gets a dialog fragment; any other activity launches UpdateDialogActivity
     * with the version as an extra.
     */
    public final void showUpdateDialog(final Activity activity, final VersionInfo versionInfo) {
        if (activity instanceof FragmentActivity) {
            UpdateDialogFragment dialogFragment = UpdateDialogFragment.newInstance(versionInfo);
            dialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "UpdateDialogFragment");

        } else {
            Intent intent = new Intent(activity, UpdateDialogActivity.class);
            intent.putExtra(UpdateDialogActivity.KEY_VERSION_INFO, versionInfo);
            activity.startActivity(intent);
        }
    }

    /**
     * Example: with appVersionCode 100 and a skipped code of 105, version 105 is dropped, while
     * 106 goes on to the mode branches.
     */
    public final void handleNewVersion(Activity activity, Context context, int appVersionCode, VersionInfo versionInfo) {
        logger.debug(LogMessages.startBuilder("Version from GTM: ").append(versionInfo.versionCode).toString());

        if (versionInfo.versionCode <= appVersionCode) {
            logger.debug("No new version found");
            return;
        }

        // Ignore the skipped version.
        long skippedLatestVersionCode = prefs.getLong(context, "SkippedLatestVersionCode", 0);
        if (versionInfo.versionCode <= skippedLatestVersionCode) {
            logger.info("Version is skipped, skipped version code=" + skippedLatestVersionCode);
            return;
        }

        logger.info(LogMessages.startBuilder("Got new version from GTM, ").append(versionInfo.versionCode).append("-").append(versionInfo.versionName).toString());

        // These modes discard any stored APK and the whole cache directory, which is the download
        // target folder, before asking the user.
        if (versionInfo.updateMode == UpdateMode.OpenUrl || versionInfo.updateMode == UpdateMode.DownloadForeground) {
            clearDownloadedApkInfo(context, prefs);
            // Clear the cache directory
            String cacheDirPath = getCacheDirPath(context);
            File cacheDir = new File(cacheDirPath);
            FileUtils.deleteRecursively(cacheDir);

            showUpdateDialog(activity, versionInfo);

        } else if (versionInfo.updateMode == UpdateMode.DownloadBackground) {
            String downloadedFilePath = prefs.getString(activity, "DownloadedApkFilePath", null);
            if (!TextUtils.isEmpty(downloadedFilePath) && LogMessages.fileExists(downloadedFilePath)) {
                long downloadedApkVersionCode = prefs.getLong(activity, "DownloadedApkVersionCode", 0);
                // A matching version code means the stored APK is this update, so the dialog
                // offers it directly instead of downloading it again.
                if (downloadedApkVersionCode == versionInfo.versionCode) {
                    logger.info("Apk of this version has already been downloaded, ask user to install it directly.");
                    versionInfo.localApkPath = downloadedFilePath;
                    showUpdateDialog(activity, versionInfo);
                    return;
                }
                // The APK of another version gives way to the download of this one.
                clearDownloadedApkInfo(activity, prefs);
            }

            // Prevents a second background download while one is running. The flag is checked
            // after the reuse check, so an already finished download is still offered.
            if (downloadingInBackground) {
                logger.info("Already being downloading apk background, skip it.");
                return;
            }

            // Set before the service starts so that a quick second call sees it. The path gets a
            // fresh name if the file already exists.
            downloadingInBackground = true;
            versionInfo.localApkPath = getDownloadFilePath(activity, versionInfo.downloadUrl);
            DownloadBackgroundService4Update.startDownloadApk(activity, versionInfo);
        } else {
            logger.error("Should not be here!");
        }
    }

    /**
     * True only when unskippableMode is ForceUpdate, ignoring case, a minimum is set, and the
     * current build is below it. With minSkippableVersionCode 0, the check method, which can
     * throw, is never reached.
     */
    public boolean isForceUpdate(VersionInfo versionInfo) {
        return "ForceUpdate".equalsIgnoreCase(versionInfo.unskippableMode)
            && versionInfo.minSkippableVersionCode > 0
            && !checkMinSkippableVersion(versionInfo);
    }

    /**
     * Throws if no host was set. Otherwise it compares the fixed build version code with the
     * minimum and is true when the build code is at least that minimum, so a minimum equal to the
     * build code passes.
     */
    public boolean checkMinSkippableVersion(VersionInfo versionInfo) {
        if (updateHost == null) {
            throw new IllegalStateException("Not inited");
        }

        AppInfo.getVersionCode();
        // Version code of this build.
        int currentVersionCode = 28946;
        logger.debug(LogMessages.buildWithInt("versionCode: ", currentVersionCode, ", minSkippableVersionCode: ").append(versionInfo.minSkippableVersionCode).toString());
        return currentVersionCode >= versionInfo.minSkippableVersionCode;
    }

    public void handleDownloadComplete(Context context, VersionInfo versionInfo) {
        // Opens the system package installer on the APK through a file URI from DeviceUtils.
        // NEW_TASK is needed because the caller passes a service context, and the read grant lets
        // the installer open the URI.
        if (versionInfo.updateMode == UpdateMode.DownloadForeground) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                intent.setDataAndType(DeviceUtils.getFileUri(context, new File(versionInfo.localApkPath)), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } catch (Exception e) {
                logger.errorWithException("Exception happen. Probably missing permission. Go to market instead.", e);
                // Any failure falls back to the store page of this app's own package.
                ThemeHelper.openMarket(context, context.getApplicationContext().getPackageName(), null, null, null, true);
            }

        } else if (versionInfo.updateMode == UpdateMode.DownloadBackground) {
            // Stores the finished APK so the next handleNewVersion can offer it without
            // downloading again.
            prefs.putLong(context, "DownloadedApkVersionCode", versionInfo.versionCode);
            prefs.putString(context, "DownloadedApkVersionName", versionInfo.versionName);

            if (versionInfo.descriptions != null && versionInfo.descriptions.length > 0) {
                StringBuilder joinedDescription = null;
                for (String description : versionInfo.descriptions) {
                    if (joinedDescription == null) {
                        joinedDescription = new StringBuilder();
                    }
                    // Each description is followed by a separator, so [a, b] is stored as a|b|.
                    joinedDescription.append(description).append("|");
                }
                if (joinedDescription != null) {
                    prefs.putString(context, "DownloadedApkVersionDescription", joinedDescription.toString());
                } else {
                    prefs.putString(context, "DownloadedApkVersionDescription", null);
                }
            } else {
                prefs.putString(context, "DownloadedApkVersionDescription", null);
            }
            prefs.putString(context, "DownloadedApkFilePath", versionInfo.localApkPath);
            prefs.putLong(context, "DownloadedApkMinSkippableVersionCode", versionInfo.minSkippableVersionCode);

            // Cleared last, after all keys are written.
            downloadingInBackground = false;

        } else {
            logger.error(LogMessages.startBuilder("Unexpected update mode: ").append(versionInfo.updateMode).toString());
        }
    }
}

/*
 * Builds the File paths the app uses for cached data, mostly under the app's internal files
 * directory: temp folders, challenge and greeting-card files, progress files, per-tag lists, and
 * per-package SVG and bottom files. Some getters create their directory with mkdirs, log any
 * failure and still return the File. Others, such as getTagDir, getProgressDir and getPrivateDir,
 * only build a path. Generated videos go in a Movies folder on external storage when it is
 * mounted, and inside the files directory otherwise.
 */
package app.coloring.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ThinkLog;
import app.log.LogMessages;

import java.io.File;

public class CacheFiles {
    public static final ThinkLog log = ThinkLog.forClass(CacheFiles.class);

    /**
     * Removes both the in-progress copy (suffix .temp) and the finished video for one picture; a
     * missing file is skipped and a failed delete is only logged.
     */
    public static void deleteGeneratedVideo(@NonNull Context context, @Nullable String pictureId) {
        if (TextUtils.isEmpty(pictureId)) {
            log.error("deleteGeneratedVideoFile ===> TextUtils.isEmpty(pictureId)");
            return;
        }

        File tempFile = getGeneratedVideoFile(context, pictureId, true);
        if (tempFile != null && tempFile.exists() && !tempFile.delete()) {
            log.error("deleteGeneratedVideoFile ===> !tempFile.delete()");
        }

        File outputFile = getGeneratedVideoFile(context, pictureId, false);
        if (outputFile != null && outputFile.exists() && !outputFile.delete()) {
            log.error("deleteGeneratedVideoFile ===> !videoFile.delete()");
        }
    }

    public static File getCbTempDir(Context context) {
        // Created on demand; if mkdirs fails the path is still returned, so callers may get a
        // directory that does not exist.
        File cbTempDir = new File(context.getFilesDir().getPath(), "cbtemp");
        if (!cbTempDir.exists()) {
            if (!cbTempDir.mkdirs()) {
                log.error("Create caller show temp dir failed in getCBTempDir() method");
            }
        }
        return cbTempDir;
    }

    @NonNull
    public static File getChallengeFile(@NonNull Context context, @NonNull String id) {
        // Both challenge getters share the Challenge folder, which getSpecifiedDir creates if
        // needed.
        File dir = getSpecifiedDir(context, "Challenge");
        return new File(dir, LogMessages.concatStrings("challenge_", id));
    }

    @NonNull
    public static File getChallengeListFile(@NonNull Context context) {
        File dir = getSpecifiedDir(context, "Challenge");
        return new File(dir, "ChallengeList");
    }

    /**
     * The tag-based directories are not created here; writers must call mkdirs themselves.
     */
    public static File getDailyDir(Context context) {
        return new File(getTagDir(context), "daily");
    }

    public static File getDailyRecommendDir(Context context) {
        return new File(getTagDir(context), "daily_recommend");
    }

    public static File getExploreDir(Context context) {
        return new File(getTagDir(context), "explore");
    }

    @Nullable
    public static File getGeneratedVideoFile(@NonNull Context context, @NonNull String pictureId, boolean temp) {
        File parent = null;

        // "mounted" is the value of Environment.MEDIA_MOUNTED; any other state, including
        // read-only, falls back to internal storage.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            File filesDir = context.getFilesDir();
            if (filesDir != null) {
                parent = new File(filesDir.getAbsolutePath()
                        + File.separator + Environment.DIRECTORY_MOVIES);
            }
        } else {
            parent = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        }

        // getExternalFilesDir can return null when shared storage is unavailable, and a null
        // filesDir leaves parent null too; both give a null result.
        if (parent == null) return null;

        if (!parent.exists()) {
            if (!parent.mkdirs()) {
                log.error("getGenerateVideoFile ===> parent.mkdirs error");
            }
        }

        // Example: pictureId "p1" with temp true gives <Movies dir>/p1.temp, and with temp false
        // gives <Movies dir>/p1.
        return new File(parent.getAbsolutePath()
                + File.separator + pictureId + (temp ? ".temp" : ""));
    }

    @NonNull
    public static File getGreetingCardFile(@NonNull Context context, @NonNull String id) {
        File dir = getSpecifiedDir(context, "GreetingCard");
        return new File(dir, LogMessages.concatStrings("Greeting_Card_", id));
    }

    public static File getProgressDir(Context context) {
        return new File(context.getFilesDir(), "progress");
    }

    public static File getProgressFile(Context context, String fileName) {
        // Same folder as getProgressDir, and it is not created here either.
        File dir = new File(context.getFilesDir().getPath(), "progress");
        return new File(dir, fileName);
    }

    public static File getSaveTempDir2(Context context) {
        File cbTempDir = new File(context.getFilesDir().getPath(), "savetemp");
        if (!cbTempDir.exists()) {
            if (!cbTempDir.mkdirs()) {
                log.error("Create caller show temp dir failed in getSaveTempDir() method");
            }
        }
        return cbTempDir;
    }

    public static File getBottomFile(Context context, String pkgTag) {
        File dir = getPrivateDir(context, pkgTag);
        return new File(dir, LogMessages.concatStrings(pkgTag, "_bottom"));
    }

    /**
     * pkgTag names a folder directly under the files directory; getBottomFile and getSvgFile put
     * their files inside it, named from pkgTag plus a suffix.
     */
    public static File getPrivateDir(Context context, String pkgTag) {
        return new File(context.getFilesDir().getPath(), pkgTag);
    }

    public static File getSvgFile(Context context, String pkgTag) {
        File dir = getPrivateDir(context, pkgTag);
        return new File(dir, LogMessages.concatStrings(pkgTag, "_svg"));
    }

    @NonNull
    public static File getSpecifiedDir(@NonNull Context context, @NonNull String dirName) {
        File file = new File(context.getFilesDir(), dirName);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                LogMessages.logErrorToSink("getSpecifiedDir ===> file.mkdirs() error: ", dirName, log);
            }
        }
        return file;
    }

    public static File getTagDir(Context context) {
        return new File(context.getFilesDir(), "tag");
    }

    public static File getTagFile(Context context, String tag) {
        return new File(getTagDir(context), tag);
    }

    public static Uri toUri(File file) {
        // Returns a file-scheme Uri for the path with no check that the file exists.
        return Uri.fromFile(file);
    }

}

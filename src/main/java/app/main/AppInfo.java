/*
 * Static helpers that give fixed build metadata, stored install and region facts, and bucketed
 * display strings for counts and durations. Most values come from PrefsStore, and AppLauncher
 * reads the version code to tell a fresh install from an upgrade. It also decides from stored
 * launch counts whether the rating prompt should appear, and it opens a feedback email chooser.
 */
package app.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import daily.color.paint.R;

import app.core.ThinkLog;
import app.files.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Aggregates static metadata about the application and helper utilities used by the launcher.
 */
public class AppInfo {

    public static final ThinkLog log = ThinkLog.forClass(AppInfo.class);

    public static String getEmptyString() {
        return "";
    }

    /**
     * This hard-coded code is what AppLauncher.initSdks compares with the stored "version_code"
     * preference to choose between the fresh-install and upgrade callbacks.
     */
    public static int getVersionCode() {
        return 28946;
    }

    public static String getVersionName() {
        return "1.8.8";
    }

    public static boolean isDebugBuild() {
        return false;
    }

    /**
     * Integer division drops partial days, and the +1 makes the install day count as day 1. For
     * example, 36 hours after install gives 1 + 1 = "2". If no install time was ever stored, the
     * default 0 makes the count run from the epoch.
     */
    public static String getDaysSinceInstall(Context context) {
        // Convert to days.
        long daysSinceInstall = (System.currentTimeMillis() - PrefsStore.getInstallTime(context)) / 1000 / 3600 / 24 + 1;
        return String.valueOf(daysSinceInstall);

    }

    public static String getRegion(Context context) {
        // A non-empty "fake_region" preference overrides the device country code.
        // TextUtils.isEmpty treats the null default as empty, so the device value is used when
        // nothing is stored.
        return TextUtils.isEmpty(PrefsStore.getFakeRegion(context)) ? DeviceUtils.getCountryCode(context) : PrefsStore.getFakeRegion(context);
    }

    /**
     * The result is a bucket label, not the exact count. Negative counts fall into the first "0 ~
     * 5" branch, and counts of 100,000 or more match no branch and return the initial value of
     * str.
     */
    public static String formatCountRange(long count) {
        String str = "";
        if (count == 0) {
            str = "0";
        } else if (count < 5) {
            str = "0 ~ 5";
        } else if (count < 10) {
            str = "5 ~ 10";
        } else if (count < 20) {
            str = "10 ~ 20";
        } else if (count < 50) {
            str = "20 ~ 50";
        } else if (count < 100) {
            str = "50 ~ 100";
        } else if (count < 1_000) {
            // Hundreds buckets: 350 / 100 = 3, which gives "300 ~ 400".
            long val = count / 100;
            str = val + "00 ~ " + (val + 1) + "00";
        } else if (count < 10_000) {
            long val = count / 1_000;
            str = val + "" + (val + 1) + "";
        } else if (count < 100_000) {
            long val = count / 10_000;
            str = val + "" + (val + 1) + "";
        }
        return str;
    }

    public static void sendFeedbackEmail(Context context) {

            // The subject carries the version name and a US-locale timestamp, so the format does
            // not change with the device language.
            String emailSubject = "[Aldazo][" + AppInfo.getVersionName() + "][" + new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss", Locale.US).format(new Date()) + "]";
            // An ACTION_SENDTO intent with a mailto URI limits the chooser to email apps. The
            // chooser title comes from a string resource.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.title_send_email)));
    }

    /**
     * The prompt is blocked for good once "rate_never_show" is set. It is also blocked until at
     * least one picture is finished, and from 100 launches onward.
     */
    public static boolean shouldAskForRating(Context context) {
        int totalTimes = 100;
        if (PrefsStore.prefs.getBoolean(context, "rate_never_show", false)) {
            log.debug("Already submit, never startAnimation.");
            return false;
        } else if (UserProfilePrefs.getFinishPicCount(context) < 1) {
            return false;
        }
        int launchTimes = PrefsStore.getLaunchTimes(context);
        if (launchTimes >= totalTimes) {
            log.debug("Must startAnimation count is more than total times. Total times: 5");
            return false;
        } else {
            int startTimesWhenCancelRate = 5;
            int wasStartTimesWhenNegativeChoiceofRate = PrefsStore.prefs.getInt(context, "open_count_when_negative_choice_of_rate", 0);
            // No stored launch count from a negative answer (0 or less) means the user never
            // declined. In that case launchTimes >= 0 holds for any non-negative count.
            if (wasStartTimesWhenNegativeChoiceofRate <= 0) {
                return launchTimes >= 0;
            } else {
                // After a decline, at least 5 more launches are needed. For example, a decline at
                // launch 12 gives false at 16 (4 launches since) and true at 17.
                return (launchTimes - wasStartTimesWhenNegativeChoiceofRate) >= startTimesWhenCancelRate;
            }
        }
    }

    public static String formatDurationMinutes(long seconds) {
        String str2;
        if (seconds == 0) {
            str2 = "0";
        } else if (seconds < 5) {
            str2 = "";
        } else if (seconds < 10) {
            str2 = "";
        } else if (seconds < 30) {
            str2 = "";
        } else if (seconds < 60) {
            str2 = "";
        } else if (seconds < 1200) {
            // Under 20 minutes the value shows whole minutes. For example, 150 s gives "2".
            str2 = seconds / 60 + "";
        } else {
            // At 20 minutes or more, the minute count is rounded down to a multiple of ten. For
            // example, 2,500 s is 41 min, which gives 4 * 10 = "40".
            str2 = seconds / 60 / 10 * 10 + "";
        }
        return str2;
    }

}

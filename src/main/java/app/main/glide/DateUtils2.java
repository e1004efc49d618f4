/*
 * Gathers unrelated static helpers that share no state: Glide request managers, local-day
 * arithmetic on Calendar, picture url and link builders, like records stored in UserProfilePrefs
 * as Gson JSON, resource lookups by name, bitmap blur and scaling, and the parts of a Nath bid
 * request with its event pings and click handling. The ad helpers form chains: buildEventUrl feeds
 * reportEvent, which goes out through sendRequest on NetworkUtil's executor, and openClickUrl
 * picks openLinkTarget, openDownload or openLanding, with the deep link and download paths falling
 * back to openLanding. Lookups through getResourceId return 0 until ThemeHelper.app is set.
 */
package app.main.glide;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rennonix.aldazo.main.business.feature.UserAssetsManager;
import com.rennonix.aldazo.main.business.feature.constants.HonorTaskIdConstants;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.LocalLikeInfo;
import com.rennonix.aldazo.main.model.PictureItemInfo;
import com.rennonix.aldazo.main.model.SeedInfo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.webkit.URLUtil;

import com.obtador.ads.core.AdSize;
import com.obtador.ads.core.NativeAds;
import com.obtador.ads.core.download.DownloadUtils;
import com.obtador.ads.core.webview.WebViewActivity;

import ad.request.app.AppInfo;
import ad.request.imp.NativeObject;
import ad.request.site.SiteObject;
import ad.response.DeepLink;
import ad.response.bid.Bid;
import app.ads.bid.BidApp;
import app.ads.bid.device.BidDevice;
import app.download.install.DownloadListenerImpl;
import app.sdk.ads.module.model.CoordinateInfo;
import app.sdk.ads.module.webview.UrlHandler;
import common.util.NetworkUtil;
import device.Orientation;
import device.UserAgentHolder;
import lib.adkit.core.device.ids.DeviceIdHelper;
import net.rentarex.InstallCallback;
import net.rentarex.JsonRequest;
import net.rentarex.JsonRequestImpl;
import net.rentarex.RequestRunnable;
import sdk.ads.core.ad.click.ClickPoint;
import app.coloring.util.ColorFillUris;
import app.paint.base.coloring.util.ToastConfig;
import app.core.ThemeHelper;
import app.files.DeviceUtils;
import app.main.ChannelResolver;
import app.main.PrefsStore;
import app.main.UserProfilePrefs;
import app.service.ChannelInfo;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's static helpers: image loading over Glide, day arithmetic in the device's time zone,
 * picture and prop lookups, likes, a few bitmap tools, and the Nath ad SDK's requests, event
 * reports and click openers.
 */
public final class DateUtils2 {

    // ---- Image loading ----

    /**
     * Requests made here follow the lifecycle of the given context (an activity's, or the
     * application's).
     */
    @NonNull
    public static GlideRequestManager with(@NonNull Context context) {
        // The cast throws ClassCastException unless Glide is set up to create GlideRequestManager
        // instances.
        return (GlideRequestManager) Glide.with(context);
    }

    /**
     * glide, glideWith, withActivity and withContext all go through with, so lifecycle binding
     * behaves the same for each.
     */
    @NonNull
    public static GlideRequestManager glide(@NonNull Context context) {
        return with(context);
    }

    @NonNull
    public static GlideRequestManager glideWith(@NonNull Context context) {
        return with(context);
    }

    @NonNull
    public static GlideRequestManager withActivity(@NonNull Activity activity) {
        return with(activity);
    }

    @NonNull
    public static GlideRequestManager withContext(@NonNull Context context) {
        return with(context);
    }

    // ---- Days and dates ----

    /**
     * Midnight at the start of the local day that holds timeMillis.
     */
    public static long getDayStartMillis(long timeMillis) {
        // Calendar.getInstance uses the device's default time zone, so the same instant can fall
        // on a different day on a device set to another zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // All four fields are zeroed, down to milliseconds, because isSameDay compares the results
        // with ==; any leftover field would make two times of one day differ.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * getDayStartTime, getStartOfDay, toDayStart, toStartOfDay, getDayTimestamp and toDayTimestamp
     * all return getDayStartMillis unchanged.
     */
    public static long getDayStartTime(long timeMillis) {
        return getDayStartMillis(timeMillis);
    }

    public static long getStartOfDay(long timeMillis) {
        return getDayStartMillis(timeMillis);
    }

    public static long toDayStart(long timeMillis) {
        return getDayStartMillis(timeMillis);
    }

    public static long toStartOfDay(long timeMillis) {
        return getDayStartMillis(timeMillis);
    }

    public static long getDayTimestamp(long timeMillis) {
        return getDayStartMillis(timeMillis);
    }

    public static long toDayTimestamp(long timeMillis) {
        return getDayStartMillis(timeMillis);
    }

    public static boolean isSameDay(long timeMillis1, long timeMillis2) {
        // Two times match only when they share a local midnight, e.g. 23:59 and 00:01 of the next
        // day are two minutes apart yet give different starts and return false.
        return getDayStartMillis(timeMillis1) == getDayStartMillis(timeMillis2);
    }

    public static boolean isToday(long timeMillis) {
        // Compares against the clock at call time, so the same timeMillis turns from true to false
        // once local midnight passes.
        return isSameDay(timeMillis, System.currentTimeMillis());
    }

    /**
     * The local date as "yyyyMMdd", so two times on the same day give equal strings.
     */
    public static String formatDate(long timeMillis) {
        // A fresh SimpleDateFormat each call avoids sharing that non-thread-safe class across
        // threads; Locale.US keeps the digits ASCII, while the day still follows the default time
        // zone.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(timeMillis));
    }

    public static String formatDateString(long timeMillis) {
        return formatDate(timeMillis);
    }

    /**
     * A remaining time as "HH:mm:ss"; negative values show as zero and hours go past 24.
     */
    public static String formatCountdown(long remainingMillis) {
        // Negative input clamps to 0 before the division, and the division truncates, so 1999 ms
        // shows as 00:00:01; e.g. 3,725,000 ms is 3725 s, giving 01:02:05, and 90,000,000 ms gives
        // 25:00:00.
        long seconds = Math.max(0L, remainingMillis) / 1000L;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600L, (seconds / 60L) % 60L, seconds % 60L);
    }

    public static String formatCountdownTime(long remainingMillis) {
        return formatCountdown(remainingMillis);
    }

    /**
     * The month a picture was published in, e.g. "May 2021", for grouping pictures by month.
     * publishTime is a date ("2021-05-12", optionally followed by a time) or epoch seconds; a
     * value that is neither is returned as it is.
     */
    @NonNull
    public static String formatMonthTitle(@Nullable String publishTime) {
        // Null and empty both give an empty title, never null, matching the NonNull return.
        if (TextUtils.isEmpty(publishTime)) {
            return "";
        }
        Date date;
        // Digits-only text is always taken as a timestamp, so a compact date such as 20210512 is
        // read as a number, not as a date.
        if (TextUtils.isDigitsOnly(publishTime)) {
            // e.g. 1620000000 is below 10^12 and becomes 1620000000000 ms, while a 13-digit
            // millisecond value is used as it is.
            long value = Long.parseLong(publishTime);
            // Values in seconds are below 10^12 for any date before the year 33658
            date = new Date(value < 1000000000000L ? value * 1000L : value);
        } else {
            try {
                // parse reads from the start of the text and ignores what follows the date, which
                // is how a trailing time is accepted; the default lenient mode also rolls over
                // out-of-range values such as month 13 into the next year.
                date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(publishTime);
            } catch (ParseException e) {
                return publishTime;
            }
        }
        // Month names follow the device locale, so the same date gives a different title in
        // another language.
        return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(date);
    }

    // ---- Pictures ----

    /**
     * The picture a greeting card shows, with its file urls under baseUrl, named as in the tag
     * lists ("<id>.svg", "_draft.png", "_bottom.png", "_color_thumb.png", "_thumb.gif").
     */
    @NonNull
    public static ColorFillInfo buildGreetingCardUrl(@NonNull String baseUrl, @NonNull PictureItemInfo info) {
        String resourceId = info.getResource_identifier();
        String prefix = baseUrl + "/" + resourceId;
        // Tags are copied into a new list, so later changes to either list do not reach the other,
        // and null tags become an empty list.
        ArrayList<String> tags = info.getTags() == null ? new ArrayList<>() : new ArrayList<>(info.getTags());
        // Every file url is the prefix plus a fixed suffix, e.g. id abc gives
        // <baseUrl>/abc_draft.png and <baseUrl>/abc.svg; the gif url is null unless has_gif is
        // set.
        return new ColorFillInfo(info.getId(), info.getType(), info.isIs_hot(), info.isIs_new(), info.need_unlock,
                info.has_colorful_thumb, info.isHas_gif(), info.getPublish_time(), resourceId, prefix + "_draft.png",
                prefix + ".svg", prefix + "_bottom.png", prefix + "_color_thumb.png",
                info.isHas_gif() ? prefix + "_thumb.gif" : null, tags);
    }

    @NonNull
    public static ColorFillInfo buildPicturePath(@NonNull String baseUrl, @NonNull PictureItemInfo info) {
        return buildGreetingCardUrl(baseUrl, info);
    }

    /**
     * Reads a picture link "<scheme>://<host>/...?id=<identifier>&type=<type>&is_hot=<bool>" with
     * the picture files under the server's base url. Returns null for a link without an id.
     */
    @Nullable
    public static ColorFillUris parseActionUrl(@NonNull Context context, @Nullable String actionUrl) {
        if (TextUtils.isEmpty(actionUrl)) {
            return null;
        }
        Uri uri = Uri.parse(actionUrl);
        // Opaque uris such as a mailto: link have no hierarchical query, and Uri.getQueryParameter
        // throws UnsupportedOperationException on them, so they are turned away here.
        if (uri.isOpaque()) {
            return null;
        }
        String identifier = uri.getQueryParameter("id");
        if (TextUtils.isEmpty(identifier)) {
            return null;
        }
        int type;
        // A missing or non-numeric type makes parseInt throw NumberFormatException (parseInt of
        // null does too), and type falls back to 0.
        try {
            type = Integer.parseInt(uri.getQueryParameter("type"));
        } catch (NumberFormatException e) {
            type = 0;
        }
        // parseBoolean is true only for "true" in any letter case; a missing or any other value
        // gives false.
        boolean isHot = Boolean.parseBoolean(uri.getQueryParameter("is_hot"));
        // The picture files are resolved against PrefsStore's server base url; the link's own
        // scheme and host are not used.
        return new ColorFillUris(identifier, type, isHot, Uri.parse(PrefsStore.getServerBaseUrl(context)));
    }

    /**
     * An area's element id "x_y_len" read as its label spot; null when the id has another form.
     */
    @Nullable
    public static SeedInfo getSeedInfo(@Nullable String areaId) {
        if (areaId == null) {
            return null;
        }
        // e.g. "12_34_5" gives SeedInfo(12, 34, 5), while "12_34" or "a_b_c" give null; split
        // drops trailing empty parts, so "12_34_" has only two parts and is refused as well.
        String[] parts = areaId.split("_");
        if (parts.length != 3) {
            return null;
        }
        try {
            return new SeedInfo(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Points as "x,y|x,y|...", the form the drawing database reads back.
     */
    @NonNull
    public static String pointsToString(@Nullable List<Point> points) {
        StringBuilder sb = new StringBuilder();
        if (points != null) {
            for (Point point : points) {
                // A separator goes before every point except the first, so [(1,2),(3,4)] becomes
                // "1,2|3,4", and a null or empty list gives "".
                if (sb.length() > 0) {
                    sb.append('|');
                }
                sb.append(point.x).append(',').append(point.y);
            }
        }
        return sb.toString();
    }

    /**
     * Perceived brightness of a colour, 0 (black) to 255 (white).
     */
    public static int getBrightness(int color) {
        // The weights 299, 587 and 114 per thousand sum to 1000, so white gives 255; pure red
        // gives 255*299/1000 = 76 after integer division, and alpha is ignored.
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    // ---- Likes ----

    @Nullable
    public static LocalLikeInfo getLocalLikeInfo(@NonNull Context context, @Nullable String pictureId) {
        if (TextUtils.isEmpty(pictureId)) {
            return null;
        }
        // The key must match saveLikeInfo's "local_like_info_" + pictureId; a picture never saved
        // has no entry and gives null.
        String json = UserProfilePrefs.PREFS.getString(context, "local_like_info_" + pictureId, null);
        return json == null ? null : new Gson().fromJson(json, LocalLikeInfo.class);
    }

    /**
     * Stores the user's like of a picture; unliking clears the like and, when markDislike is set,
     * records the picture as disliked.
     */
    public static boolean saveLikeInfo(@NonNull Context context, @Nullable String pictureId, boolean like, boolean markDislike) {
        // An empty id returns false before anything is written; otherwise the result is whatever
        // UserProfilePrefs.PREFS.setString reports.
        if (TextUtils.isEmpty(pictureId)) {
            return false;
        }
        LocalLikeInfo info = new LocalLikeInfo();
        info.setPictureId(pictureId);
        info.setLike(like);
        // dislike is true only when like is false and markDislike is set; the whole record is
        // rewritten each time, so a later like clears an earlier dislike.
        info.setDislike(!like && markDislike);
        return UserProfilePrefs.PREFS.setString(context, "local_like_info_" + pictureId, new Gson().toJson(info));
    }

    public static boolean saveLikeState(@NonNull Context context, @Nullable String pictureId, boolean like, boolean markDislike) {
        return saveLikeInfo(context, pictureId, like, markDislike);
    }

    // ---- Props and honor tasks ----

    /**
     * The icon of a prop ("gold_coin", "diamond", "tip", "paint_bucket"); 0 for any other id.
     */
    public static int getPropIcon(@Nullable String propsId) {
        // The null check is needed because a switch on a null String throws NullPointerException.
        if (propsId == null) {
            return 0;
        }
        switch (propsId) {
            case "gold_coin":
                // Icons are found by drawable name through getResourceId, which gives 0 when the
                // drawable is missing or ThemeHelper.app is not set yet.
                return getResourceId("icon_gold", "drawable");
            case "diamond":
                return getResourceId("icon_diamond", "drawable");
            case "tip":
                return getResourceId("icon_tip", "drawable");
            case "paint_bucket":
                return getResourceId("icon_paint_bucket", "drawable");
            default:
                return 0;
        }
    }

    public static int getPropsIcon(@Nullable String propsId) {
        return getPropIcon(propsId);
    }

    public static int getPropsIconRes(@Nullable String propsId) {
        return getPropIcon(propsId);
    }

    public static int getPropsName(@Nullable String propsId) {
        return getPropIcon(propsId);
    }

    /**
     * Arrays.asList gives a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public static final List<String> HONOR_TASK_IDS = Arrays.asList(HonorTaskIdConstants.HONOR_TASK_ID_COLORING_TALENT,
            HonorTaskIdConstants.HONOR_TASK_ID_COME_AND_JOIN_US, HonorTaskIdConstants.HONOR_TASK_ID_KISS_SUNSHINE,
            HonorTaskIdConstants.HONOR_TASK_ID_MANDALA, HonorTaskIdConstants.HONOR_TASK_ID_FIGURE_PAINTER,
            HonorTaskIdConstants.HONOR_TASK_ID_TRAVEL_AROUND_THE_WORLD, HonorTaskIdConstants.HONOR_TASK_ID_TIME_IS_MONEY,
            HonorTaskIdConstants.HONOR_TASK_ID_QUITE_ADDICTIVE, HonorTaskIdConstants.HONOR_TASK_ID_LOYAL_PLAYERS);

    /**
     * Every honor task shows the honor badge; an unknown task has no icon (0).
     */
    public static int getHonorTaskIcon(@Nullable String taskId) {
        // contains accepts null and returns false for it, so a null taskId gets 0 rather than an
        // exception.
        return HONOR_TASK_IDS.contains(taskId) ? getResourceId("icon_honor_badge", "drawable") : 0;
    }

    public static int getTaskIconRes(@Nullable String taskId) {
        return getHonorTaskIcon(taskId);
    }

    /**
     * A task's title is the string named like its id ("coloring_talent", "mandala", ...); an
     * unknown id shows as itself.
     */
    @NonNull
    public static String getHonorTaskName(@NonNull Context context, @NonNull String taskId) {
        // getIdentifier returns 0 when this package has no string of that name, and that case
        // makes the raw id the title.
        int resId = context.getResources().getIdentifier(taskId, "string", context.getPackageName());
        return resId == 0 ? taskId : context.getString(resId);
    }

    /**
     * A task's description is the string named "<id>_desc"; empty when there is none.
     */
    @NonNull
    public static String getTaskDescription(@NonNull Context context, @NonNull String taskId) {
        // The name looked up is taskId + "_description", e.g. mandala_description; when no such
        // string exists the text is empty.
        int resId = context.getResources().getIdentifier(taskId + "_description", "string", context.getPackageName());
        return resId == 0 ? "" : context.getString(resId);
    }

    @NonNull
    public static String getLevelText(int level) {
        // e.g. 3 gives "Lv.3"; there is no padding, and negative levels show as they are.
        return "Lv." + level;
    }

    @NonNull
    public static String formatLevel(int level) {
        return getLevelText(level);
    }

    /**
     * Counts a prop's number up from the value the view last showed (kept in its tag) to the
     * stored amount, with a pulse of its container.
     */
    public static void playPropAnimation(@NonNull Activity activity, @NonNull View container, @NonNull TextView countView, @NonNull String propsId) {
        final UserAssetsManager manager = UserAssetsManager.getInstance();
        int tagId = getResourceId("tag_props_count", "id");
        // Tag keys must be app resource ids and View.setTag(int, Object) throws
        // IllegalArgumentException for 0, so without tag_props_count nothing is stored and every
        // run counts up from 0.
        Object shown = tagId == 0 ? null : countView.getTag(tagId);
        int from = shown instanceof Integer ? (Integer) shown : 0;
        int to = manager.getPropsCount(activity, propsId);
        if (tagId != 0) {
            // The target is stored before the animation starts, so a call made mid-animation
            // counts from this target, not from the number on screen; e.g. tag 10 and a stored 15
            // count 10 to 15, then a later call with 18 counts 15 to 18.
            countView.setTag(tagId, to);
        }
        ValueAnimator counter = ValueAnimator.ofInt(from, to);
        // Each frame formats the current integer through getFormattedCount, so the last frame
        // shows the stored count in that format.
        counter.addUpdateListener(animation -> countView.setText(manager.getFormattedCount((Integer) animation.getAnimatedValue())));
        AnimatorSet set = new AnimatorSet();
        // The counter and both scale animations run together for 800 ms; the container grows from
        // 1 to 1.2 and back to 1, ending at its original size.
        set.playTogether(counter,
                ObjectAnimator.ofFloat(container, "scaleX", 1f, 1.2f, 1f),
                ObjectAnimator.ofFloat(container, "scaleY", 1f, 1.2f, 1f));
        set.setDuration(800);
        set.start();
    }

    public static void playRewardAnimation(@NonNull Activity activity, @NonNull View container, @NonNull TextView countView, @NonNull String propsId) {
        playPropAnimation(activity, container, countView, propsId);
    }

    // ---- Bitmaps ----

    /**
     * A box blur of the given radius, run twice so it comes close to a gaussian; the result is a
     * new bitmap of the same size.
     */
    @NonNull
    public static Bitmap blurBitmap(@NonNull Bitmap source, float radius) {
        // The radius rounds to the nearest int and never drops below 1, e.g. 0.3 and 1.4 both give
        // 1, and 2.6 gives 3.
        int r = Math.max(1, Math.round(radius));
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        // Each pass blurs rows from pixels into buffer, then columns from buffer back into pixels,
        // so after the loop the result is in pixels; the four boxBlur calls read up to 2r+1 pixels
        // each per output pixel.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, w, h, r, true);
            boxBlur(buffer, pixels, w, h, r, false);
        }
        // The result is always ARGB_8888 whatever the source config, and the source bitmap is only
        // read.
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    public static Bitmap blurBitmap(@NonNull Bitmap source, int radius) {
        return blurBitmap(source, (float) radius);
    }

    /**
     * Each output pixel is the per-channel mean of the up to 2r+1 pixels around it on the same row
     * (horizontal) or column; the window is clipped at the edges, so with r = 1 the first pixel
     * averages only pixels 0 and 1. in and out must be distinct arrays of w*h ARGB ints, since out
     * is written while in is still being read.
     */
    public static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = horizontal ? in[line * w + k] : in[k * w + line];
                    // Alpha uses >>> so the top byte reads 0..255 without sign extension; the
                    // other channels are masked with 0xff.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                    count++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                // Integer division truncates each mean, e.g. red values 10, 11 and 11 average to
                // 10; each mean is at most 255, so every channel fits back into its byte.
                out[index] = ((a / count) << 24) | ((red / count) << 16) | ((green / count) << 8) | (blue / count);
            }
        }
    }

    /**
     * Scales the bitmap down to the given percent of its size (at least 1 pixel each way).
     */
    @NonNull
    public static Bitmap shrinkBitmap(@NonNull Bitmap bitmap, int percent) {
        // e.g. 200x100 at 50 gives 100x50, and at 0 the max makes it 1x1 instead of an invalid
        // zero size; percent above 100 enlarges, and filtering smooths the scaling.
        int w = Math.max(1, bitmap.getWidth() * percent / 100);
        int h = Math.max(1, bitmap.getHeight() * percent / 100);
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    @NonNull
    public static Bitmap drawableToBitmap(@NonNull Drawable drawable, int width, int height) {
        // A BitmapDrawable's own bitmap is scaled directly; any other drawable is drawn onto a
        // fresh ARGB_8888 canvas.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), width, height, true);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable's own bounds, so a drawable shared with a view keeps
        // width x height afterwards.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Downloads and decodes an image; null when the request or the decoding fails. Runs on the
     * calling thread.
     */
    @Nullable
    public static Bitmap loadBitmap(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            // This blocks on network I/O; Android throws NetworkOnMainThreadException when it runs
            // on the main thread, and the catch turns that into null like any other failure.
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read may wait up to 15 s apiece, so a slow server can hold the
            // caller longer than 15 s in total.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for bytes that are not a decodable image.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            // disconnect runs on every path, including after try-with-resources has closed the
            // stream.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Nullable
    public static Bitmap downloadBitmap(@Nullable String url) {
        return loadBitmap(url);
    }

    // ---- Misc ----

    public static int dpToPx(@NonNull Context context, int dp) {
        return ThemeHelper.dpToPx(context, dp);
    }

    public static int getScreenWidth(@NonNull Context context) {
        // DisplayMetrics follow the current orientation, so width and height swap on rotation.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(@NonNull Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static boolean isPackageInstalled(@NonNull Context context, @Nullable String packageName) {
        // The empty check keeps a null or empty name away from DeviceUtils and answers false for
        // it.
        return !TextUtils.isEmpty(packageName) && DeviceUtils.isPackageInstalled(context, packageName);
    }

    /**
     * A string resource looked up by name; empty when the app has none of that name.
     */
    @NonNull
    public static String getStringResource(@NonNull Context context, @NonNull String name) {
        int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return resId == 0 ? "" : context.getString(resId);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text; empty for null or empty text.
     */
    @NonNull
    public static String md5(@Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            // MD5 yields 16 bytes, printed as 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed as "ff", so
                // every byte takes exactly two digits.
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * The strings of a JSON array, skipping nulls; an empty list for a null array.
     */
    @NonNull
    public static ArrayList<String> toStringList(@Nullable JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String value = array.optString(i, null);
                if (value != null) {
                    list.add(value);
                }
            }
        }
        return list;
    }

    /**
     * Root of the app's own files: external app storage when mounted, else internal storage.
     */
    @NonNull
    public static String getRootDirPath(@NonNull Context context) {
        // getExternalFilesDir returns null when shared storage is not available, hence the
        // fallback; both directories belong to the app and are removed when it is uninstalled.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The channel this install belongs to, as stored at first launch.
     */
    @NonNull
    public static ChannelInfo getChannelInfo(@NonNull Context context) {
        return new ChannelInfo(ChannelResolver.resolveChannel(context).label, false);
    }

    /**
     * Shows the toast from the main thread (at once when called there): callers also toast from
     * worker threads, where a toast cannot be made.
     */
    public static void showToast(@NonNull Context context, @Nullable String message) {
        // When called from a worker thread the toast is posted, so the call returns before the
        // toast exists.
        onMainThread(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(@NonNull Context context, @NonNull ToastConfig config) {
        onMainThread(() -> {
            Toast toast = Toast.makeText(context, config.message, Toast.LENGTH_SHORT);
            // NO_GRAVITY leaves the toast at the system's default position; any other value is
            // applied with zero offsets.
            if (config.gravity != Gravity.NO_GRAVITY) {
                toast.setGravity(config.gravity, 0, 0);
            }
            toast.show();
        });
    }

    private static void onMainThread(Runnable runnable) {
        // Comparing loopers tells whether this is the main thread; a thread without a looper gets
        // null here, which never equals the main looper, so its work is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void showMessage(@NonNull Context context, @Nullable String message) {
        showToast(context, message);
    }

    public static int getResourceId(@NonNull String name, @NonNull String type) {
        // Reads the shared ThemeHelper.app context, so calls made before it is set return 0 rather
        // than failing; getIdentifier also gives 0 for an unknown name.
        Context context = ThemeHelper.app;
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    // ---- Nath ad SDK ----

    /**
     * Server of the Nath SDK's bids and events. The code names none, so this is the ad server host
     * the stand-in server answers for.
     */
    public static final String NATH_AD_SERVER = "http://config.adserver.example/";

    @NonNull
    public static String getBidUrl(@NonNull Context context) {
        // The bid endpoint is NATH_AD_SERVER plus "nath/bid"; the server constant already ends in
        // a slash.
        return NATH_AD_SERVER + "nath/bid";
    }

    /**
     * Headers of the SDK's requests: JSON bodies, gzip answers welcome.
     */
    @NonNull
    public static Map<String, String> getHeaders() {
        // A new map every call, so a caller can add headers without changing other requests.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Accept-Encoding", "gzip");
        return headers;
    }

    /**
     * The app section of a bid request: the placement's app id and this app's package, name and
     * version.
     */
    @NonNull
    public static BidApp.BidAppSource buildApp(@NonNull Context context, @Nullable String placementId) {
        BidApp.BidAppSource source = new BidApp.BidAppSource();
        source.appId = placementId;
        source.bundleId = context.getPackageName();
        // loadLabel gives the app's label as the launcher shows it, resolved through its string
        // resources.
        source.appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        PackageInfo packageInfo = NetworkUtil.getPackageInfo(context);
        // Missing package info leaves the version null instead of failing.
        source.appVersion = packageInfo != null ? packageInfo.versionName : null;
        return source;
    }

    /**
     * A native slot asking for title, description and each creative type listed (image, video), at
     * the given size when there is one.
     */
    @NonNull
    public static NativeObject.NativeBuilder buildNative(@NonNull int[] adTypes, @Nullable AdSize size) {
        // Title and description are always requested; each creative type then adds its own part.
        NativeObject.NativeBuilder builder = new NativeObject.NativeBuilder().setTitle().setDesc();
        // Types other than video and image are ignored; an image entry replaces any earlier one,
        // so listing the image type twice still sends a single image.
        for (int adType : adTypes) {
            if (adType == NativeAds.NativeAdData.CREATIVE_TYPE_VIDEO) {
                builder.setVideo(0, size);
            } else if (adType == NativeAds.NativeAdData.CREATIVE_TYPE_IMG) {
                JSONObject image = new JSONObject();
                try {
                    image.put("required", 1);
                    // Without a size only required is sent, with no w or h.
                    if (size != null) {
                        image.put("w", size.getWidth());
                        image.put("h", size.getHeight());
                    }
                    builder.images = new JSONArray().put(image);
                } catch (JSONException e) {
                    // A JSONException leaves builder.images as it was before this type.
                    e.printStackTrace();
                }
            }
        }
        return builder;
    }

    /**
     * The request's "ext" section; nothing is set, so it carries the default version.
     */
    @NonNull
    public static SiteObject.SiteBuilder buildRegs() {
        return new SiteObject.SiteBuilder();
    }

    /**
     * The device section: screen, user agent, ids, orientation and language of this device.
     */
    @NonNull
    public static BidDevice.BidDeviceBuilder buildDevice(@NonNull Context context) {
        BidDevice.BidDeviceBuilder builder = BidDevice.builder();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        builder.width = metrics.widthPixels;
        builder.height = metrics.heightPixels;
        builder.ppi = metrics.densityDpi;
        // An empty UserAgentHolder.userAgent falls back to the default user agent.
        builder.userAgent = !TextUtils.isEmpty(UserAgentHolder.userAgent) ? UserAgentHolder.userAgent : UserAgentHolder.defaultUserAgent;
        builder.deviceType = 1;
        DeviceIdHelper ids = new DeviceIdHelper();
        builder.oaid = ids.getOaid(context);
        builder.androidId = ids.getAndroidId(context);
        builder.imei = ids.getImei(context);
        builder.mac = NetworkUtil.getMacAddress(context);
        // Only landscape is sent as landscape; portrait, square and undefined configurations all
        // send the PORTRAIT ordinal, whose value depends on the order of the Orientation enum.
        builder.orientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Orientation.LANDSCAPE.ordinal() : Orientation.PORTRAIT.ordinal();
        // Only the language code is sent, e.g. "en", without the country.
        builder.language = Locale.getDefault().getLanguage();
        return builder;
    }

    /**
     * No user data is sent, so the request has no "user" section.
     */
    @Nullable
    public static AppInfo.AppInfoBuilder buildUser() {
        return null;
    }

    /**
     * Runs one request off the calling thread: type 1 is GET, 2 is POST with the body. The callback
     * (may be null) hears the answer on that thread.
     */
    public static void sendRequest(@NonNull String url, int requestType, @Nullable Map<String, String> headers,
                                   @Nullable String body, @Nullable InstallCallback callback) {
        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.request = new JsonRequestImpl(requestType, url, headers, body, callback);
        NetworkUtil.requestExecutor.execute(new RequestRunnable(jsonRequest));
    }

    public static void sendRequest(@NonNull String url, @Nullable Map<String, String> headers, @Nullable InstallCallback callback) {
        // The short form is always a GET (type 1) with no body.
        sendRequest(url, 1, headers, null, callback);
    }

    /**
     * The event URL of one SDK event about a bid: the event code, this app, the time, and the bid's
     * placement, seat, creative and price.
     */
    @NonNull
    public static String buildEventUrl(@NonNull Context context, int eventType, @Nullable Bid bid) {
        // appendQueryParameter percent-encodes each value, so ids holding & or spaces stay inside
        // their parameter; ts is the time the url is built, in milliseconds.
        Uri.Builder builder = Uri.parse(NATH_AD_SERVER + "v3/track/nath").buildUpon()
                .appendQueryParameter("event", String.valueOf(eventType))
                .appendQueryParameter("pkg", context.getPackageName())
                .appendQueryParameter("ts", String.valueOf(System.currentTimeMillis()));
        if (bid != null) {
            // With a bid every parameter is always present: a null id, seat or crid is sent as an
            // empty value, and price in its String.valueOf form.
            builder.appendQueryParameter("adid", bid.adId == null ? "" : bid.adId)
                    .appendQueryParameter("seat", bid.seat == null ? "" : bid.seat)
                    .appendQueryParameter("crid", bid.crid == null ? "" : bid.crid)
                    .appendQueryParameter("price", String.valueOf(bid.price));
        }
        return builder.build().toString();
    }

    public static void reportEvent(@NonNull Context context, int eventType, @Nullable String detail, @Nullable Bid bid) {
        // The short form sends latency 0.
        reportEvent(context, eventType, detail, 0L, bid);
    }

    /**
     * Sends one event (e.g. 310 bid answered, 340/350 shown, 360 clicked, 4x0 download and install
     * stages) with its detail and the time it took in ms; the answer is not read.
     */
    public static void reportEvent(@NonNull Context context, int eventType, @Nullable String detail, long latency, @Nullable Bid bid) {
        // The event url is built, parsed back and extended, so latency always follows the bid
        // parameters, and msg is added only for a non-null detail.
        Uri.Builder builder = Uri.parse(buildEventUrl(context, eventType, bid)).buildUpon()
                .appendQueryParameter("latency", String.valueOf(latency));
        if (detail != null) {
            builder.appendQueryParameter("msg", detail);
        }
        // No callback is passed, so failures never reach the caller.
        sendRequest(builder.build().toString(), getHeaders(), null);
    }

    /**
     * The video part of a native bid: creative type video, what a click does (1 by the click
     * action, 2 deep link or landing page), and its start pings as impression urls. Null when the
     * bid has no video.
     */
    @Nullable
    public static CoordinateInfo parseVideoInfo(@NonNull Context context, @Nullable Bid bid) {
        // Any missing level (bid, native part or video) gives null instead of a partial result.
        if (bid == null || bid.nativeAd == null || bid.nativeAd.video == null) {
            return null;
        }
        CoordinateInfo info = new CoordinateInfo();
        info.creativeType = NativeAds.NativeAdData.CREATIVE_TYPE_VIDEO;
        // Only actionType 1 maps to 1; every other value, including 0, maps to 2.
        info.interactionType = bid.actionType == 1 ? 1 : 2;
        // The video start trackers are appended to whatever impressionUrls already held.
        info.impressionUrls.addAll(bid.nativeAd.video.videoStartTrackers);
        return info;
    }

    /**
     * Copies of the click urls with the touch data put in for the macros __DOWN_X__, __DOWN_Y__,
     * __UP_X__, __UP_Y__, __WIDTH__, __HEIGHT__ and __TS__ (a missing value becomes "").
     */
    @NonNull
    public static ArrayList<String> applyCoordinates(@Nullable ArrayList<String> urls, @NonNull ClickPoint point) {
        // A new list is always returned, so the caller's urls are never changed; null input gives
        // an empty list, and null entries are dropped.
        ArrayList<String> result = new ArrayList<>();
        if (urls == null) {
            return result;
        }
        for (String url : urls) {
            if (url == null) {
                continue;
            }
            // replace handles every occurrence of each macro, e.g. "x=__DOWN_X__&y=__DOWN_Y__"
            // with downX "120" and downY "45" gives "x=120&y=45".
            result.add(url.replace("__DOWN_X__", orEmpty(point.downX))
                    .replace("__DOWN_Y__", orEmpty(point.downY))
                    .replace("__UP_X__", orEmpty(point.upX))
                    .replace("__UP_Y__", orEmpty(point.upY))
                    .replace("__WIDTH__", orEmpty(point.viewWidth))
                    .replace("__HEIGHT__", orEmpty(point.viewHeight))
                    .replace("__TS__", orEmpty(point.clickTime)));
        }
        return result;
    }

    private static String orEmpty(@Nullable String value) {
        return value == null ? "" : value;
    }

    /**
     * What a click on a Nath ad does: its deep link when it has one, else the app download for
     * click action 1, else the landing page.
     */
    public static void openClickUrl(@NonNull Context context, @NonNull Bid bid) {
        // The deep link check comes first, so a download ad that has a deep link opens the link
        // instead of downloading.
        if (bid.deepLink != null && !TextUtils.isEmpty(bid.deepLink.link)) {
            openLinkTarget(context, bid);
        } else if (bid.actionType == 1) {
            openDownload(context, bid);
        } else {
            openLanding(context, bid);
        }
    }

    /**
     * Opens the bid's deep link (in the app its scheme maps to, when the bid names one) and pings
     * the deep link's start, then success or fail trackers; a link no app takes opens the landing
     * page instead.
     */
    public static void openLinkTarget(@NonNull Context context, @NonNull Bid bid) {
        // Callers must pass a bid with a non-null deepLink; openClickUrl checks this before
        // calling.
        DeepLink deepLink = bid.deepLink;
        // Start trackers fire before the attempt, so they are sent even when opening fails.
        NetworkUtil.trackUrls(context, deepLink.dpStartTrackers);
        try {
            Uri uri = Uri.parse(deepLink.link);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
            // application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (bid.schemes != null && uri.getScheme() != null) {
                // The scheme is lower-cased before the lookup, so the map needs lower-case keys; a
                // scheme with no entry leaves the intent open to any app that handles it.
                String packageName = bid.schemes.schemes.get(uri.getScheme().toLowerCase(Locale.US));
                if (!TextUtils.isEmpty(packageName)) {
                    intent.setPackage(packageName);
                }
            }
            // startActivity throws ActivityNotFoundException when no app takes the link; the catch
            // then sends the fail trackers and opens the landing page, skipping the success
            // trackers.
            context.startActivity(intent);
            NetworkUtil.trackUrls(context, deepLink.dpSuccessTrackers);
        } catch (Exception e) {
            NetworkUtil.trackUrls(context, deepLink.dpFailTrackers);
            openLanding(context, bid);
        }
    }

    /**
     * Web landing pages open in the SDK's landing screen; any other link goes through UrlHandler.
     */
    public static void openLanding(@NonNull Context context, @NonNull Bid bid) {
        // A bid with no landing url does nothing.
        if (TextUtils.isEmpty(bid.landing)) {
            return;
        }
        // isNetworkUrl accepts http and https links; any other scheme goes to UrlHandler.
        if (URLUtil.isNetworkUrl(bid.landing)) {
            WebViewActivity.start(context, bid);
        } else {
            new UrlHandler(UrlHandler.DEFAULT_ACTIONS, UrlHandler.NO_OP_LISTENER, (byte) 0).handleUrl(context, bid.landing);
        }
    }

    /**
     * The app of a download ad: its store page when the bid has one, the app itself when it is
     * installed, else the APK download.
     */
    public static void openDownload(@NonNull Context context, @NonNull Bid bid) {
        // A store url takes precedence over everything else, even when the app is already
        // installed.
        if (!TextUtils.isEmpty(bid.marketUrl)) {
            new UrlHandler(UrlHandler.DEFAULT_ACTIONS, UrlHandler.NO_OP_LISTENER, (byte) 0).handleUrl(context, bid.marketUrl);
            return;
        }
        // Without app info there is no package to check or download, so the landing page opens
        // instead.
        if (bid.appInfo == null) {
            openLanding(context, bid);
            return;
        }
        // getLaunchIntentForPackage may return null even for an installed app, e.g. one without a
        // launcher activity, and that case falls through to the download.
        Intent launch = isPackageInstalled(context, bid.appInfo.packageName)
                ? context.getPackageManager().getLaunchIntentForPackage(bid.appInfo.packageName) : null;
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
            // Opening the installed app is reported to DownloadListenerImpl as "dn_open" after the
            // app has been started.
            new DownloadListenerImpl(context, bid).onDownloadOpen("dn_open");
            return;
        }
        // Only an app that is not installed or cannot be launched reaches the download.
        DownloadUtils.getInstance(context).download(bid);
    }
}

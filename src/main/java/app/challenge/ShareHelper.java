/*
 * Shares a saved file to a social app chosen by a platform name, and moves a generated video from
 * its temporary path to its final path. shareToSns first turns the name into an integer code, and
 * a second switch then dispatches on that code. Most branches check that the target app's package
 * can be launched, send an ACTION_SEND carrying the file's Uri restricted to that package, and
 * record a share_to_sns tracking event. The "normal" branch opens the system chooser instead. When
 * the target app is missing, the user sees a not-installed toast and nothing is sent.
 */
package app.challenge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.rennonix.aldazo.main.business.feature.honor.HonorManager;
import com.rennonix.aldazo.main.business.feature.honor.bean.HonorTaskAction;
import com.rennonix.aldazo.main.model.ColorFillInfo;

import daily.color.paint.R;

import app.coloring.util.CacheFiles;
import app.core.ThinkLog;
import app.files.DeviceUtils;
import app.main.glide.DateUtils2;
import app.tracking.EasyTracker;

import java.io.File;

public final class ShareHelper
{

    public static final ThinkLog logger = ThinkLog.forClass(ShareHelper.class);

    public ShareHelper() {
    }

    @NonNull
    public static ShareHelper getInstance() {
        return Holder2.instance;
    }

    /**
     * Holder idiom: the shared instance is created once, by class initialisation, on the first
     * getInstance call.
     */
    public static class Holder2 {
        public final static ShareHelper instance = new ShareHelper();
    }


    /**
     * A null activity returns at once. A name with no matching case gets -1, and any code without
     * a branch below leaves the method without effect.
     */
    public void shareToSns(@Nullable FragmentActivity activity, @NonNull String platform, @NonNull String filePath, @NonNull String mimeType) {
        if (activity == null) {
            return;
        }
        int platformType;
        switch (platform) {
            case "normal":
                platformType = 3;
                break;
            case "twitter":
                platformType = 1;
                break;
            case "wechat":
                platformType = 4;
                break;
            case "qq":
                platformType = 5;
                break;
            case "instagram":
                platformType = 2;
                break;
            case "weibo":
                platformType = 6;
                break;
            case "facebook":
                platformType = 0;
                break;
            default:
                platformType = -1;
                break;
        }
        switch (platformType) {
            case 0:
                // Only this branch checks for an empty path; the others pass filePath straight to
                // new File.
                if (TextUtils.isEmpty(filePath)) {
                    DateUtils2.showToast(activity, activity.getString(R.string.error_data));
                    logger.error("shareFacebookWithIntent ===> filePath.isEmpty");
                    break;
                } else if (activity.getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType(mimeType);
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(filePath)));
                    // Asks the system to give the receiving app read access to the Uri carried in
                    // the intent.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setPackage("com.facebook.katana");
                    activity.startActivity(intent);
                    EasyTracker.getInstance().trackEvent("share_to_sns", EasyTracker.ParameterMaps.createSingleValueMap("facebook"));
                    // Consumed right after startActivity returns, so the action counts once the
                    // share screen is launched, not when the user finishes sharing.
                    HonorManager.getTaskHelper().consumeTaskAction(activity, new HonorTaskAction("share"));
                    break;
                } else {
                    DateUtils2.showToast(activity, activity.getString(R.string.toast_facebook_not_install));
                    break;
                }
            case 2:
                if (activity.getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
                    Intent intent2 = new Intent("android.intent.action.SEND");
                    intent2.setType(mimeType);
                    intent2.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(filePath)));
                    intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent2.setPackage("com.instagram.android");
                    activity.startActivity(intent2);
                    EasyTracker.getInstance().trackEvent("share_to_sns", EasyTracker.ParameterMaps.createSingleValueMap("instagram"));
                    HonorManager.getTaskHelper().consumeTaskAction(activity, new HonorTaskAction("share"));
                    break;
                } else {
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(activity, activity.getString(R.string.toast_instagram_not_install), 0).show();
                    break;
                }
            case 4:
                if (activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm") != null) {
                    Intent intent3 = new Intent("android.intent.action.SEND");
                    intent3.setType("image/*");
                    intent3.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(filePath)));
                    intent3.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent3.setPackage("com.tencent.mm");
                    activity.startActivity(intent3);
                    EasyTracker.getInstance().trackEvent("share_to_sns", EasyTracker.ParameterMaps.createSingleValueMap("wechat"));
                    break;
                } else {
                    Toast.makeText(activity, activity.getString(R.string.toast_wechat_not_install), 0).show();
                    break;
                }
            case 3:
                Intent intent4 = new Intent();
                intent4.setAction("android.intent.action.SEND");
                intent4.setType(mimeType);
                // Unlike the package-targeted branches, the Uri comes from DeviceUtils.getFileUri
                // and no package is set, so the user picks the receiving app from a chooser titled
                // with share_colored_picture.
                intent4.putExtra("android.intent.extra.STREAM", DeviceUtils.getFileUri(activity, new File(filePath)));
                activity.startActivity(Intent.createChooser(intent4, activity.getString(R.string.share_colored_picture)));
                EasyTracker.getInstance().trackEvent("share_to_sns", EasyTracker.ParameterMaps.createSingleValueMap("others"));
                HonorManager.getTaskHelper().consumeTaskAction(activity, new HonorTaskAction("share"));
                break;
            case 5:
                if (activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq") != null) {
                    Intent intent5 = new Intent("android.intent.action.SEND");
                    intent5.setType("image/*");
                    intent5.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(filePath)));
                    intent5.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent5.setPackage("com.tencent.mobileqq");
                    activity.startActivity(intent5);
                    EasyTracker.getInstance().trackEvent("share_to_sns", EasyTracker.ParameterMaps.createSingleValueMap("qq"));
                    break;
                } else {
                    Toast.makeText(activity, activity.getString(R.string.toast_qq_not_install), 0).show();
                    break;
                }
            case 6:
                if (activity.getPackageManager().getLaunchIntentForPackage("com.sina.weibo") != null) {
                    Intent intent6 = new Intent("android.intent.action.SEND");
                    intent6.setType("image/*");
                    intent6.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(filePath)));
                    intent6.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent6.setPackage("com.sina.weibo");
                    activity.startActivity(intent6);
                    EasyTracker.getInstance().trackEvent("share_to_sns", EasyTracker.ParameterMaps.createSingleValueMap("weibo"));
                    break;
                } else {
                    Toast.makeText(activity, activity.getString(R.string.toast_weibo_not_install), 0).show();
                    break;
                }
        }
    }

    /**
     * Returns true only when the file the code calls tempFile is renamed onto the videoFile path.
     * A null context returns false with no log or toast. An empty id is logged without a toast,
     * while a missing temp file or a null target path is both logged and shown as a data_exception
     * toast.
     */
    public boolean renameTempVideo(@Nullable Context context, @Nullable ColorFillInfo colorFillInfo) {
        if (context == null) {
            return false;
        }
        if (colorFillInfo == null || TextUtils.isEmpty(colorFillInfo.getId())) {
            logger.error("renameVideoFileTempToFormal ===> colorFillInfo == null ||TextUtils.isEmpty(colorFillInfo.getId())");
            return false;
        }
        // The true flag selects the source path, which must already exist, since a rename needs a
        // file to move.
        File tempFile = CacheFiles.getGeneratedVideoFile(context, colorFillInfo.getId(), true);
        if (tempFile == null || !tempFile.exists()) {
            DateUtils2.showToast(context, context.getString(R.string.data_exception));
            logger.error("renameVideoFileTempToFormal ===> tempFile == null || !tempFile.exists()");
            return false;
        }
        File videoFile = CacheFiles.getGeneratedVideoFile(context, colorFillInfo.getId(), false);
        if (videoFile == null) {
            DateUtils2.showToast(context, context.getString(R.string.data_exception));
            logger.error("renameVideoFileTempToFormal ===> videoFile == null");
            return false;
        } else if (tempFile.renameTo(videoFile)) {
            return true;
        } else {
            logger.error("renameVideoFileTempToFormal ===> tempFile.renameTo(videoFile) error");
            return false;
        }
    }

}

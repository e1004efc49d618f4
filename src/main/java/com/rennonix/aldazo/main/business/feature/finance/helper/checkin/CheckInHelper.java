/*
 * Runs a daily check-in reward cycle by merging the configured per-day rewards with the user's
 * saved progress, and grants a day's reward on request. Reward definitions come from remote
 * config, or from a bundled asset when remote config is empty. Progress is stored as JSON under
 * one user preference key, which both public methods read and rewrite. receiveDailySignInReward
 * calls getLocalDailySignInInfoList first, so every claim works on merged and possibly reset data
 * before it marks the day as checked in.
 */
package com.rennonix.aldazo.main.business.feature.finance.helper.checkin;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.business.feature.UserAssetsManager;
import com.rennonix.aldazo.main.model.DailyCheckInDayRewardInfo;
import com.rennonix.aldazo.main.model.DailyCheckInRewardInfo;
import com.rennonix.aldazo.main.model.LocalDailyCheckInDayInfo;
import com.rennonix.aldazo.main.model.LocalDailyCheckInInfo;

import app.main.UserProfilePrefs;
import app.main.glide.DateUtils2;
import app.coloring.util.ColorFillJsonParser;
import app.coloring.util.GsonHelper;
import app.remoteconfig.DefaultRemoteConfigController;

import java.util.ArrayList;
import java.util.List;

import we.studio.embed.EmbedSDK;

public final class CheckInHelper implements ICheckInHelper {

    /**
     * Remote config is used whenever it is non-empty, and the asset file is read only as a
     * fallback. Null results when both are empty.
     */
    @Nullable
    private DailyCheckInRewardInfo getDailySignInRewardInfoList(@NonNull Context context) {
        String json = DefaultRemoteConfigController.getInstance().getString("app_DailyCheckInReward", "");
        if (TextUtils.isEmpty(json)) {
            json = ColorFillJsonParser.readAssetText(context, "daily_check_in.json");
        }

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return GsonHelper.getInstance().fromJson(json, DailyCheckInRewardInfo.class);
    }

    @NonNull
    public static CheckInHelper newInstance() {
        return new CheckInHelper();
    }

    /**
     * Whenever reward config is available, this also saves the merged state back to preferences.
     * Calling it just to display progress therefore also persists newly added days and cycle
     * resets.
     */
    @Nullable
    @Override
    public LocalDailyCheckInInfo getLocalDailySignInInfoList(@NonNull Context context) {
        DailyCheckInRewardInfo dailyCheckInRewardInfo = getDailySignInRewardInfoList(context);
        if (dailyCheckInRewardInfo == null) {
            return null;
        }

        List<DailyCheckInDayRewardInfo> rewardInfoList = dailyCheckInRewardInfo.getRewards();
        if (rewardInfoList == null) {
            return null;
        }

        LocalDailyCheckInInfo DailyCheckInInfo = null;
        List<LocalDailyCheckInDayInfo> localDaySignInInfoList = null;
        String localDaySignInJson = UserProfilePrefs.PREFS.getString(context, "local_daily_check_in_info", "");
        if (!TextUtils.isEmpty(localDaySignInJson)) {
            DailyCheckInInfo = GsonHelper.getInstance().fromJson(localDaySignInJson, LocalDailyCheckInInfo.class);
            if (DailyCheckInInfo != null) {
                localDaySignInInfoList = DailyCheckInInfo.getDayInfoList();
            }
        }

        if (DailyCheckInInfo == null) {
            DailyCheckInInfo = new LocalDailyCheckInInfo();
        }

        if (localDaySignInInfoList == null) {
            localDaySignInInfoList = new ArrayList<>();
        }

        // Each configured day is matched to a saved entry by day number. A saved entry with no
        // configured counterpart stays in the list untouched.
        for (DailyCheckInDayRewardInfo item : rewardInfoList) {
            if (item == null) {
                continue;
            }

            boolean isContains = false;
            for (LocalDailyCheckInDayInfo itemInfo : localDaySignInInfoList) {
                if (itemInfo == null) {
                    continue;
                }

                if (item.getDay() == itemInfo.getDay()) {
                    // Unclaimed days take the current configured item and amount, while claimed
                    // days keep what they were granted, so a config change does not rewrite past
                    // claims.
                    if (!itemInfo.isCheckIn()) {
                        itemInfo.setPropsId(item.getPropsId());
                        itemInfo.setCount(item.getCount());
                    }

                    isContains = true;
                    break;
                }
            }

            // Days new to the config are appended unclaimed, so the list follows the order in
            // which days first appeared, not necessarily day number.
            if (!isContains) {
                LocalDailyCheckInDayInfo info = new LocalDailyCheckInDayInfo();
                info.setDay(item.getDay());
                info.setPropsId(item.getPropsId());
                info.setCount(item.getCount());
                localDaySignInInfoList.add(info);
            }
        }

        // The last entry decides a reset: if it was claimed on a day other than today, every entry
        // is cleared. For example, if the final day was claimed yesterday, today's call starts the
        // cycle over; if it was claimed today, nothing changes until tomorrow.
        if (localDaySignInInfoList.size() > 0) {
            LocalDailyCheckInDayInfo infoItem = localDaySignInInfoList.get(localDaySignInInfoList.size() - 1);
            boolean isClear = false;
            if (infoItem.isCheckIn()) {
                if (infoItem.getCheckInDate() != DateUtils2.getDayTimestamp(System.currentTimeMillis())) {
                    isClear = true;
                }
            }

            if (isClear) {
                for (LocalDailyCheckInDayInfo info : localDaySignInInfoList) {
                    info.setCheckIn(false);
                    info.setCheckInDate(0L);
                }
            }
        }

        // If serialization yields null, an empty string is stored, and the next read treats that
        // as no saved progress.
        DailyCheckInInfo.setDayInfoList(localDaySignInInfoList);
        String saveContent = GsonHelper.getInstance().toJson(DailyCheckInInfo);
        if (saveContent == null) {
            saveContent = "";
        }

        UserProfilePrefs.PREFS.putString(context, "local_daily_check_in_info", saveContent);
        return DailyCheckInInfo;
    }

    /**
     * Grants the reward of the entry numbered day, doubled when isWatchAd is true (a count of 3
     * becomes 6). Success is the result of saving the updated state, and -1 is rejected at once.
     */
    @Override
    public boolean receiveDailySignInReward(@NonNull Context context, int day, boolean isWatchAd) {
        if (day == -1) {
            return false;
        }

        boolean isSuccess = false;
        LocalDailyCheckInInfo DailyCheckInInfo = getLocalDailySignInInfoList(context);
        if (DailyCheckInInfo == null) {
            return false;
        }

        List<LocalDailyCheckInDayInfo> localDaySignInInfoList = DailyCheckInInfo.getDayInfoList();
        if (localDaySignInInfoList == null) {
            return false;
        }

        for (LocalDailyCheckInDayInfo info : localDaySignInInfoList) {
            if (info == null) {
                continue;
            }

            // Every entry with this day number is granted and stamped with today's day timestamp.
            // That stamp is what the reset check compares against on later reads.
            if (info.getDay() == day) {
                int count = info.getCount();
                if (isWatchAd) {
                    count = count * 2;
                }

                // The resource use is reported under the tag daily_check_in before the props count
                // is raised through UserAssetsManager.
                EmbedSDK.reportResourceRequired(
                        context,
                        info.getPropsId(),
                        count,
                        "daily_check_in"
                );

                UserAssetsManager.getInstance().increasePropsCountWithCommitAndEvent(context, info.getPropsId(), count, false);
                info.setCheckIn(true);
                info.setCheckInDate(DateUtils2.getDayTimestamp(System.currentTimeMillis()));
            }
        }

        DailyCheckInInfo.setDayInfoList(localDaySignInInfoList);
        String saveContent = GsonHelper.getInstance().toJson(DailyCheckInInfo);
        if (saveContent == null) {
            saveContent = "";
        }

        isSuccess = UserProfilePrefs.PREFS.putString(context, "local_daily_check_in_info", saveContent);
        return isSuccess;
    }
}

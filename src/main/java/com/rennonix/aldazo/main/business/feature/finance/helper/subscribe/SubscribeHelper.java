/*
 * Loads the subscription reward config and credits its item lists to the user. Each receive method
 * rereads the config, either from remote config or from the bundled asset fallback. It then passes
 * one GoodsInfo list to UserAssetsManager with its own source tag.
 */
package com.rennonix.aldazo.main.business.feature.finance.helper.subscribe;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.business.feature.UserAssetsManager;
import com.rennonix.aldazo.main.business.feature.finance.bean.GoodsInfo;
import com.rennonix.aldazo.main.model.SubscribeRewardInfo;

import app.main.UserProfilePrefs;
import app.coloring.util.ColorFillJsonParser;
import app.coloring.util.GsonHelper;
import app.remoteconfig.DefaultRemoteConfigController;

import java.util.List;

public final class SubscribeHelper implements ISubscribeHelper {
    @NonNull
    public static SubscribeHelper newInstance() {
        return new SubscribeHelper();
    }

    @Nullable
    @Override
    public SubscribeRewardInfo getSubscribeRewardInfo(@NonNull Context context) {
        // Remote config is used whenever it is non-empty. Null results only when both it and the
        // asset are empty, or when parsing yields null.
        String json = DefaultRemoteConfigController.getInstance().getString("app_SubscribeReward", "");
        if (TextUtils.isEmpty(json)) {
            json = ColorFillJsonParser.readAssetText(context, "premium_reward.json");
        }

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return GsonHelper.getInstance().fromJson(json, SubscribeRewardInfo.class);
    }

    @Override
    public void receiveDailyBounds(@NonNull Context context) {
        SubscribeRewardInfo subscribeRewardInfo = getSubscribeRewardInfo(context);
        if (subscribeRewardInfo == null) {
            return;
        }

        List<GoodsInfo> dailyBoundList = subscribeRewardInfo.getDaily_bounds();
        if (dailyBoundList != null) {
            UserAssetsManager.getInstance().increasePropsCountWithCommit(context, dailyBoundList, true, "store_daily_bounds");
        }
    }

    @Override
    public void receiveSubscribedReward(@NonNull Context context) {
        SubscribeRewardInfo subscribeRewardInfo = getSubscribeRewardInfo(context);
        if (subscribeRewardInfo == null) {
            return;
        }

        // The is_received_pro_gift flag is set only after the rewards list exists and has been
        // credited. A missing list leaves the flag unchanged.
        List<GoodsInfo> subscribeList = subscribeRewardInfo.getRewards();
        if (subscribeList != null) {
            UserAssetsManager.getInstance().increasePropsCountWithCommit(context, subscribeList, true, "store_subscribe");
            UserProfilePrefs.PREFS.putBoolean(context, "is_received_pro_gift", true);
        }
    }
}

/*
 * Declares the subscription rewards: reading the reward config, which may be null, and crediting
 * either the recurring daily items or the subscription gift.
 */
package com.rennonix.aldazo.main.business.feature.finance.helper.subscribe;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.model.SubscribeRewardInfo;

public interface ISubscribeHelper {
    @Nullable
    SubscribeRewardInfo getSubscribeRewardInfo(@NonNull Context context);

    void receiveDailyBounds(@NonNull Context context);

    void receiveSubscribedReward(@NonNull Context context);
}

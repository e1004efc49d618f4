/*
 * Declares the daily check-in operations: reading the merged check-in state, which may be null,
 * and claiming one day's reward with optional doubling.
 */
package com.rennonix.aldazo.main.business.feature.finance.helper.checkin;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.model.LocalDailyCheckInInfo;

public interface ICheckInHelper {
    @Nullable
    LocalDailyCheckInInfo getLocalDailySignInInfoList(@NonNull Context context);

    boolean receiveDailySignInReward(@NonNull Context context, int day, boolean isWatchAd);
}

/*
 * Gives app-wide access to one shared set of finance helpers for subscriptions, the store and
 * check-in. All three are built together when the holder class is first touched by any static
 * getter, and each getter returns the matching field of that single instance.
 */
package com.rennonix.aldazo.main.business.feature.finance;

import androidx.annotation.NonNull;

import com.rennonix.aldazo.main.business.feature.finance.helper.checkin.CheckInHelper;
import com.rennonix.aldazo.main.business.feature.finance.helper.checkin.ICheckInHelper;
import com.rennonix.aldazo.main.business.feature.finance.helper.store.IStoreHelper;
import com.rennonix.aldazo.main.business.feature.finance.helper.store.StoreHelper;
import com.rennonix.aldazo.main.business.feature.finance.helper.subscribe.ISubscribeHelper;
import com.rennonix.aldazo.main.business.feature.finance.helper.subscribe.SubscribeHelper;

public final class FinanceManager {

    /**
     * These fields are public and non-final, so reassigning one changes what the matching static
     * getter returns from then on.
     */
    public ISubscribeHelper mSubscribeHelper;
    public IStoreHelper mStoreHelper;
    public ICheckInHelper mCheckInHelper;


    /**
     * finance manager holder
     */
    public static class FinanceManagerHolder {
        /**
         * Not final, so the shared instance can be replaced; the getters always read the current
         * value.
         */
        public static FinanceManager INSTANCE = new FinanceManager();
    }

    /**
     * Each helper comes from its own newInstance factory, so building the manager builds all
     * three, even if only one getter is ever used.
     */
    private FinanceManager() {
        mSubscribeHelper = SubscribeHelper.newInstance();
        mStoreHelper = StoreHelper.newInstance();
        mCheckInHelper = CheckInHelper.newInstance();
    }

    @NonNull
    public static ISubscribeHelper getSubscribeHelper() {
        return FinanceManagerHolder.INSTANCE.mSubscribeHelper;
    }

    @NonNull
    public static IStoreHelper getStoreHelper() {
        return FinanceManagerHolder.INSTANCE.mStoreHelper;
    }

    @NonNull
    public static ICheckInHelper getCheckInHelper() {
        return FinanceManagerHolder.INSTANCE.mCheckInHelper;
    }

}

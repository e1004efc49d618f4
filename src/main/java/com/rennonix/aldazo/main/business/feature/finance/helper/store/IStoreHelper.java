/*
 * Declares the store operations: buying an exchange offer with gold coins and reporting success,
 * and loading store contents, which may be null.
 */
package com.rennonix.aldazo.main.business.feature.finance.helper.store;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.model.ExchangeInfo;
import com.rennonix.aldazo.main.model.StoreInfo;

public interface IStoreHelper {
    boolean exchangePack(@NonNull Context context, @NonNull ExchangeInfo info);

    @Nullable
    StoreInfo getStoreInfo(@NonNull Context context);
}

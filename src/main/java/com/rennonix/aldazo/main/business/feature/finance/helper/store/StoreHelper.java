/*
 * Serves store contents and gold-coin exchanges. getStoreInfo builds the store from a bundled raw
 * JSON file. When remote config supplies sale pack data, it copies product ids and discounts onto
 * matching packs and prunes unmatched sale entries. exchangePack checks the user's gold balance
 * through UserAssetsManager before asking it to apply the exchange, and each call rereads its
 * sources.
 */
package com.rennonix.aldazo.main.business.feature.finance.helper.store;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.business.feature.UserAssetsManager;
import com.rennonix.aldazo.main.model.ExchangeInfo;
import com.rennonix.aldazo.main.model.NovicePackInfo;
import com.rennonix.aldazo.main.model.PropsInfo;
import com.rennonix.aldazo.main.model.RemoteSalePackInfo;
import com.rennonix.aldazo.main.model.RemoteSalePackItemInfo;
import com.rennonix.aldazo.main.model.SalePackInfo;
import com.rennonix.aldazo.main.model.SalePropsInfo;
import com.rennonix.aldazo.main.model.StoreInfo;

import daily.color.paint.R;

import app.coloring.util.ColorFillJsonParser;
import app.coloring.util.GsonHelper;
import app.remoteconfig.DefaultRemoteConfigController;

import java.util.Iterator;
import java.util.List;

public final class StoreHelper implements IStoreHelper{

    /**
     * Props entries with this sale_pack_type survive remote pruning without needing a matching
     * remote pack id.
     */
    public static final String SALE_PACK_TYPE_REWARD = "reward";
    public static final String SALE_PACK_TYPE_SALE = "sale";

    @NonNull
    public static StoreHelper newInstance() {
        return new StoreHelper();
    }

    @Override
    public boolean exchangePack(@NonNull Context context, @NonNull ExchangeInfo info) {
        boolean isSuccess = false;
        PropsInfo propsInfo = UserAssetsManager.getInstance().getProps(context, "gold_coin");
        if (propsInfo != null) {
            if (propsInfo.getCount() >= info.getGold_price()) {
                isSuccess = UserAssetsManager.getInstance().updatePropsCount(
                        context,
                        new PropsInfo(info.getTarget_props_id(), info.getTarget_props_count()),
                        new PropsInfo("gold_coin", info.getGold_price())
                );
            }
        }

        return isSuccess;
    }

    @Nullable
    @Override
    public StoreInfo getStoreInfo(@NonNull Context context) {
        RemoteSalePackInfo salePackInfo = null;
        // Remote sale data is optional: an empty key leaves salePackInfo null, and the bundled
        // store is then returned without overrides.
        String remoteSalePackContent = DefaultRemoteConfigController.getInstance().getString("com_StoreSaleIabProductItems", "");
        if (!TextUtils.isEmpty(remoteSalePackContent)) {
            salePackInfo = GsonHelper.getInstance().fromJson(remoteSalePackContent, RemoteSalePackInfo.class);
        }

        // The bundled file is required. If it is empty or fails to parse, no store is returned,
        // even when remote data exists.
        String content = ColorFillJsonParser.readRawText(context, R.raw.store_info);
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        StoreInfo storeInfo = GsonHelper.getInstance().fromJson(content, StoreInfo.class);
        if (storeInfo == null) {
            return null;
        }

        if (salePackInfo != null) {
            NovicePackInfo novicePackInfo = storeInfo.getNovice_pack_item();
            RemoteSalePackItemInfo remoteNovicePackInfo = salePackInfo.getNovice_pack_item();
            if (novicePackInfo != null && remoteNovicePackInfo != null) {
                // The novice pack takes the remote product id and discount only when both sides
                // name the same sale pack id.
                if (novicePackInfo.getSale_pack_id().equals(remoteNovicePackInfo.getSale_pack_id())) {
                    novicePackInfo.setProduct_id(remoteNovicePackInfo.getProduct_item_id());
                    novicePackInfo.setDiscount(remoteNovicePackInfo.getDiscount());
                }
            }

            List<SalePackInfo> salePackInfoList = storeInfo.getSale_pack_items();
            if (salePackInfoList != null) {
                if (salePackInfo.getSale_pack_items() != null) {
                    for (SalePackInfo item : salePackInfoList) {
                        if (item == null || item.getSale_props_items() == null) {
                            continue;
                        }

                        Iterator<SalePropsInfo> iterator = item.getSale_props_items().iterator();
                        // Iterator.remove deletes entries during the walk without a
                        // ConcurrentModificationException. isIgnore ends true when an entry is
                        // kept: a reward-type entry is kept at the first remote item, and any
                        // other entry only if a remote item shares its sale pack id, taking that
                        // item's product id and discount. If the remote list is empty, every entry
                        // is removed, reward ones included. Example: local sale entries p1 and p2
                        // plus a reward entry, checked against remote p1, keep an updated p1 and
                        // the reward entry and drop p2.
                        while (iterator.hasNext()) {
                            SalePropsInfo propsInfo = iterator.next();
                            boolean isIgnore = false;
                            for (RemoteSalePackItemInfo remoteItem : salePackInfo.getSale_pack_items()) {
                                if (!SALE_PACK_TYPE_REWARD.equals(propsInfo.getSale_pack_type())) {
                                    if (propsInfo.getSale_pack_id().equals(remoteItem.getSale_pack_id())) {
                                        propsInfo.setProduct_id(remoteItem.getProduct_item_id());
                                        propsInfo.setDiscount(remoteItem.getDiscount());
                                    } else {
                                        continue;
                                    }
                                }
                                isIgnore = true;
                                break;
                            }

                            if (!isIgnore) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }

        return storeInfo;
    }
}

/*
 * Holds a list of LocalChallengeItemInfo entries; the field starts null, and the getter returns
 * that same list.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public final class LocalChallengeInfo implements IGsonUnconfuse {

    public List<LocalChallengeItemInfo> itemList;

    public List<LocalChallengeItemInfo> getItemList() {
        return itemList;
    }

    public void setItemList(List<LocalChallengeItemInfo> itemList) {
        this.itemList = itemList;
    }
}

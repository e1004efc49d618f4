/*
 * State for one greeting-card group: its id, a card type string and a list of
 * LocalGreetingCardItemInfo entries, all public and starting null.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public final class LocalGreetingCardGroupItemInfo {

    public String id;
    public String cardType;
    /**
     * The getter returns this list object itself.
     */
    public List<LocalGreetingCardItemInfo> itemInfoList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public List<LocalGreetingCardItemInfo> getItemInfoList() {
        return itemInfoList;
    }

    public void setItemInfoList(List<LocalGreetingCardItemInfo> itemInfoList) {
        this.itemInfoList = itemInfoList;
    }
}

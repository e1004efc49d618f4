/*
 * Holds a list of LocalGreetingCardGroupItemInfo groups; the field starts null, and the getter
 * returns the same list object.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public final class LocalGreetingCardInfo {

    public List<LocalGreetingCardGroupItemInfo> groupItemInfoList;

    public List<LocalGreetingCardGroupItemInfo> getGroupItemInfoList() {
        return groupItemInfoList;
    }

    public void setGroupItemInfoList(List<LocalGreetingCardGroupItemInfo> groupItemInfoList) {
        this.groupItemInfoList = groupItemInfoList;
    }
}

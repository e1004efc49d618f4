/*
 * Holds a list of LocalHonorTaskItemInfo entries; the field starts null, and the getter returns it
 * as stored.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public class LocalHonorTaskInfo implements IGsonUnconfuse {

    public List<LocalHonorTaskItemInfo> honorTaskItems;

    public List<LocalHonorTaskItemInfo> getHonorTaskItems() {
        return honorTaskItems;
    }

    public void setHonorTaskItems(List<LocalHonorTaskItemInfo> honorTaskItems) {
        this.honorTaskItems = honorTaskItems;
    }
}

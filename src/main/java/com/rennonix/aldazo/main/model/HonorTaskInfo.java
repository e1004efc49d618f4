/*
 * Holds a list of HonorTaskItemInfo entries; the field starts null, and the getter returns that
 * same list.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public class HonorTaskInfo {

    public List<HonorTaskItemInfo> honorTaskItems;

    public List<HonorTaskItemInfo> getHonorTaskItems() {
        return honorTaskItems;
    }

    public void setHonorTaskItems(List<HonorTaskItemInfo> honorTaskItems) {
        this.honorTaskItems = honorTaskItems;
    }
}

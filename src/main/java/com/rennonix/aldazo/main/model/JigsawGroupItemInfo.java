/*
 * One jigsaw group: its id, its ColorFillInfo pictures and a separate picture count.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public class JigsawGroupItemInfo implements IGsonUnconfuse {

    public String jigsawGroupId;
    public List<ColorFillInfo> picItems;
    /**
     * Stored apart from picItems, so this class does not keep it equal to picItems.size(); it
     * defaults to 0.
     */
    public int jigsawPicCount;

    public String getJigsawGroupId() {
        return jigsawGroupId;
    }

    public void setJigsawGroupId(String jigsawGroupId) {
        this.jigsawGroupId = jigsawGroupId;
    }

    public List<ColorFillInfo> getPicItems() {
        return picItems;
    }

    public void setPicItems(List<ColorFillInfo> picItems) {
        this.picItems = picItems;
    }

    public int getJigsawPicCount() {
        return jigsawPicCount;
    }

    public void setJigsawPicCount(int jigsawPicCount) {
        this.jigsawPicCount = jigsawPicCount;
    }
}

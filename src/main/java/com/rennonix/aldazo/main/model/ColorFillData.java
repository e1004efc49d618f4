/*
 * Groups the per-color lists of one picture under an id: each ColorFillIndex holds a color and its
 * Areas.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public class ColorFillData {
    public String mId;
    public List<ColorFillIndex> mColorIndexItemList;

    public ColorFillData(String id, List<ColorFillIndex> colorFillIndexItemList) {
        mId = id;
        mColorIndexItemList = colorFillIndexItemList;
    }

    public List<ColorFillIndex> getColorIndexItemList() {
        return mColorIndexItemList;
    }

    /**
     * Sums areaList sizes over all indices, e.g. lists of 3, 0 and 5 areas give 8; an empty list
     * gives 0, and a null list or areaList throws NullPointerException.
     */
    public int getCurrentAreaCount() {
        int currentAreaCount = 0;

        for (ColorFillIndex colorFillIndex : mColorIndexItemList) {
            currentAreaCount += colorFillIndex.getAreaList().size();
        }

        return currentAreaCount;
    }


    public String getId() {
        return mId;
    }
}

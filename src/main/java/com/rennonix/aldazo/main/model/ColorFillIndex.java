/*
 * Pairs an int index and a color with the Areas drawn in that color.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public class ColorFillIndex {
    public int index;
    public int color;

    public List<Area> areaList;
    /**
     * Not set by the constructor, so it is 0 until setTotalCount runs; it is kept apart from
     * areaList and not derived from its size, so the two can differ.
     */
    public int totalCount;

    public ColorFillIndex(int index, int color, List<Area> areaList) {
        this.index = index;
        this.color = color;
        this.areaList = areaList;
    }

    public List<Area> getAreaList() {
        return areaList;
    }

    public int getColor() {
        return color;
    }

    public int getIndex() {
        return index;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Prints the whole area list through each Area's toString, so output grows with the number of
     * areas.
     */
    @Override
    public String toString() {
        return "ColorFillIndex{" +
                "index=" + index +
                ", color=" + color +
                ", areaList=" + areaList +
                ", totalCount=" + totalCount +
                '}';
    }
}

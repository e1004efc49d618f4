/*
 * Bundles a list of ColorFillInfo pictures with a base URL and a long update time, all fixed by
 * the constructor. The list is stored by reference, so later changes to the caller's list show
 * through getColorFillInfoList, and toString prints each entry through ColorFillInfo's own
 * toString.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

public class DailyRecommend {
    public String mBaseUrl;
    public long mUpdateTime;
    public List<ColorFillInfo> mColorFillInfoList;

    public DailyRecommend(String baseUrl, long updateTime, List<ColorFillInfo> colorFillInfoList) {
        mBaseUrl = baseUrl;
        mUpdateTime = updateTime;
        mColorFillInfoList = colorFillInfoList;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public List<ColorFillInfo> getColorFillInfoList() {
        return mColorFillInfoList;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    @Override
    public String toString() {
        return "DailyRecommend{" +
                "mBaseUrl='" + mBaseUrl + '\'' +
                ", mUpdateTime=" + mUpdateTime +
                ", mColorFillInfoList=" + mColorFillInfoList +
                '}';
    }
}

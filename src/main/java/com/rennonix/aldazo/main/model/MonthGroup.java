/*
 * Pairs a month title with the ColorFillInfo list passed in; add appends to that same list, so the
 * list must be mutable and the caller sees each addition.
 */
package com.rennonix.aldazo.main.model;

import java.util.List;

/**
 * 按月区分的成组的图片列表
 */
public class MonthGroup {

    public MonthGroup(String monthName, List<ColorFillInfo> colorFillInfos) {
        mTitle = monthName;
        mColorFillInfos = colorFillInfos;
    }

    public final String mTitle;
    public final List<ColorFillInfo> mColorFillInfos;

    public void add(ColorFillInfo colorFillInfo) {
        mColorFillInfos.add(colorFillInfo);
    }
}

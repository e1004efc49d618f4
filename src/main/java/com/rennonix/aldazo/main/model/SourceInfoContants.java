/*
 * Defines two int codes for picture source types: normal is 0 and colourful is 1.
 */
package com.rennonix.aldazo.main.model;

public class SourceInfoContants {
    /**
     * 正常图片类型
     */
    public static final int TYPE_SOURCE_NORMAL = 0;

    /**
     * 彩绘图片类型
     */
    public static final int TYPE_SOURCE_COLORFUL = 1;
}

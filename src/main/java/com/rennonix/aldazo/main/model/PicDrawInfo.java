/*
 * Holds the drawing state of one picture: its id, total seed count, seed points, last chosen
 * colour, fill-finished flag, last-modified time, source type and lock flag. The constructor sets
 * all eight values at once. Afterwards only the fill flag has a setter, although every field is
 * public and can still be assigned directly.
 */
package com.rennonix.aldazo.main.model;

import android.graphics.Point;

import java.util.List;

public class PicDrawInfo {
    ///////////////////////////////////////////////////////////////////////////
    // Field variable
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 种子id
     */
    public String mId;

    /**
     * 总种子数量
     */
    public int mTotalSeedCount;

    /**
     * 坐标列表
     */
    public List<Point> mPointList;

    /**
     * 上一次选择的颜色
     */
    public int mLastSelectedColor;

    /**
     * 是否填充完成
     */
    public boolean mIsFillFinished;

    /**
     * 上一次修改的时间
     */
    public long mLastModifiedTime;

    /**
     * 图片来源类型
     */
    public int mSourceType;


    /**
     * 图片是否锁定
     */
    public boolean mIsSourceLock;


    /**
     * Arguments are stored in the order given, with no validation, so a null id or point list is
     * accepted.
     */
    public PicDrawInfo(String id, int totalSeedCount, List<Point> pointList, int lastSelectedColor, boolean isFillFinished, long lastModifiedTime, int sourceType, boolean isSourceLock) {
        mId = id;
        mTotalSeedCount = totalSeedCount;
        // The list is kept by reference, not copied, so later changes the caller makes to it show
        // up here too.
        mPointList = pointList;
        mLastSelectedColor = lastSelectedColor;
        mIsFillFinished = isFillFinished;
        mLastModifiedTime = lastModifiedTime;
        mSourceType = sourceType;
        mIsSourceLock = isSourceLock;
    }


    public String getId() {
        return mId;
    }

    public int getTotalSeedCount() {
        return mTotalSeedCount;
    }


    /**
     * Returns the stored list itself, so edits made through it change this object's state.
     */
    public List<Point> getPointList() {
        return mPointList;
    }

    public int getSourceType() {
        return mSourceType;
    }

    public int getLastSelectedColor() {
        return mLastSelectedColor;
    }

    public boolean isFillFinished() {
        return mIsFillFinished;
    }

    public boolean isSourceLock() {
        return mIsSourceLock;
    }

    public long getLastModifiedTime() {
        return mLastModifiedTime;
    }

    /**
     * This is the only setter; the other values stay as the constructor set them unless a field is
     * written directly.
     */
    public void setFillFinished(boolean fillFinished) {
        this.mIsFillFinished = fillFinished;
    }
}

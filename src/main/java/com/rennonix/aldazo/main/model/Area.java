/*
 * Holds one drawable region of a picture: a string index and id, an int color, its bounds as a
 * RectF, its outline Path and the Paint used to draw it. The constructor stores each reference as
 * given, and the getters and public fields hand out those same objects, so a change made through
 * one holder is seen by all.
 */
package com.rennonix.aldazo.main.model;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class Area {
    public String mIndex;
    public String mId;
    public int mColor;
    public RectF mRectF;
    public Path mPath;
    public Paint mPaint;

    public Area(String index, String id, int color, RectF rectF, Path path, Paint paint) {
        mIndex = index;
        mId = id;
        mColor = color;
        mRectF = rectF;
        mPath = path;
        mPaint = paint;
    }

    public int getColor() {
        return mColor;
    }

    public String getId() {
        return mId;
    }

    public String getIndex() {
        return mIndex;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public Path getPath() {
        return mPath;
    }

    public RectF getRectF() {
        return mRectF;
    }

    @Override
    public String toString() {
        return "Area{" +
                "mIndex='" + mIndex + '\'' +
                ", mColor=" + mColor +
                ", mId='" + mId + '\'' +
                ", mRectF=" + mRectF +
                ", mPath=" + mPath +
                ", mPaint=" + mPaint +
                '}';
    }
}

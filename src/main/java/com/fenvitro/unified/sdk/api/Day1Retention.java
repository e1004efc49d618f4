/*
 * Holds a retention window as a type string plus start and end counts, with the end raised to the
 * start whenever it would be smaller. getKey turns the start count and a unit letter into a lookup
 * string, and isValidType accepts only the two Type constants.
 */
package com.fenvitro.unified.sdk.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.log.LogMessages;

public class Day1Retention {

    public String type;
    public int startCount;
    public int endCount;

    public Day1Retention(String type, int startCount, int endCount) {
        this.type = type;
        this.startCount = startCount;
        // Clamps the end so the range is never inverted; for example, ("hour", 24, 12) stores
        // endCount 24.
        this.endCount = endCount >= startCount ? endCount : startCount;
    }

    public String getType() {
        return type;
    }

    public int getStartCount() {
        return startCount;
    }

    public int getEndCount() {
        return endCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Because this is an exact class match, a subclass instance is never equal, even with the
        // same fields.
        if (obj == null || Day1Retention.class != obj.getClass()) {
            return false;
        }
        Day1Retention that = (Day1Retention) obj;
        // TextUtils.equals counts two null types as equal.
        return this.startCount == that.startCount && this.endCount == that.endCount && TextUtils.equals(this.type, that.type);
    }

    public String getKey() {
        // endCount plays no part in the key; ("hour", 24, …) gives "day1_retention_24h", and any
        // other type, including null, gives the "d" suffix.
        return "day1_retention_".concat(String.valueOf(startCount)).concat(Type.Hour.equals(type) ? "h" : "d");
    }

    public boolean isValidType() {
        return Type.Hour.equals(type) || Type.NatureDay.equals(type);
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder builder = LogMessages.startBuilder("Day1Retention{mType='");
        LogMessages.appendCharPart(builder, type, '\'', ", mStartCount=");
        return builder.append(startCount).append(", mEndCount=").append(endCount).append('}').toString();
    }

    public interface Type {
        String Hour = "hour";
        String NatureDay = "nature_day";
    }
}

/*
 * Value type for an area's label spot. equals and hashCode cover x, y and len together, so seeds
 * can be compared or used as hash keys consistently.
 */
package com.rennonix.aldazo.main.model;

/**
 * The label spot of one fillable area: its top-left point and side length, as encoded in the
 * area's element id "x_y_len". Two seeds are equal when all three values match.
 */
public class SeedInfo {
    public int x;
    public int y;
    public int len;

    public SeedInfo(int x, int y, int len) {
        this.x = x;
        this.y = y;
        this.len = len;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getLen() {
        return len;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SeedInfo)) return false;
        SeedInfo other = (SeedInfo) o;
        return x == other.x && y == other.y && len == other.len;
    }

    @Override
    public int hashCode() {
        // Mixes the three fields with the usual factor 31. For example, (1, 2, 3) gives
        // (31+2)*31+3 = 1026. Large values wrap around silently.
        return (x * 31 + y) * 31 + len;
    }
}

/*
 * Holds int constants for banner positions, plus getDesc, which turns one into a readable name.
 */
package com.tornerel.ads.core.api.ad;

/**
 * Where a banner shown for Unity sits on the screen; -1 places it by its offsets.
 */
public class UnityAdPosition {
    /**
     * The only negative value. Every preset position is 0 or higher.
     */
    public static final int CUSTOM = -1;
    public static final int TOP_CENTER = 0;
    public static final int BOTTOM_CENTER = 1;
    public static final int TOP_LEFT = 2;
    public static final int TOP_RIGHT = 3;
    public static final int BOTTOM_LEFT = 4;
    public static final int BOTTOM_RIGHT = 5;
    public static final int CENTER = 6;

    /**
     * Returns the preset's name. Any other value is shown with its number, for example 9 gives
     * "Unknown(9)".
     */
    public static String getDesc(int position) {
        switch (position) {
            case CUSTOM:
                return "Custom";
            case TOP_CENTER:
                return "TopCenter";
            case BOTTOM_CENTER:
                return "BottomCenter";
            case TOP_LEFT:
                return "TopLeft";
            case TOP_RIGHT:
                return "TopRight";
            case BOTTOM_LEFT:
                return "BottomLeft";
            case BOTTOM_RIGHT:
                return "BottomRight";
            case CENTER:
                return "Center";
            default:
                return "Unknown(" + position + ")";
        }
    }
}

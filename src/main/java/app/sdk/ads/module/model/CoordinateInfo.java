package app.sdk.ads.module.model;

import java.util.ArrayList;

/**
 * Touch data for a click. All values are strings of integer pixels or milliseconds.
 */
public final class CoordinateInfo {

    public String downX;
    public String downY;
    public ArrayList<String> timestamps;
    public ArrayList<String> upXValues;
    public ArrayList<String> upYValues;
    public ArrayList<String> widths;
    public ArrayList<String> heights;
    public String width;
    public String height;

    public int retryCount;
    public ArrayList<String> upX;
    public ArrayList<String> upY;

    /**
     * Only upX and upY are initialised. The other lists start as null.
     */
    public CoordinateInfo() {
        this.upX = new ArrayList<>();
        this.upY = new ArrayList<>();
    }
    
}
